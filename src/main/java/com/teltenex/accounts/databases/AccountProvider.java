/*
 * Exposes one SQLite database through the ContentProvider interface and picks the table from the
 * last path segment of each URI, so a URI ending in /name/account reaches
 * AccountColumns.tableName. onCreate opens the shared database handle once, and every other method
 * works on that handle. When a query, insert, update or delete throws SQLiteException, the
 * helper's create statement is rerun to restore the account table. The call then returns its empty
 * default and does not retry.
 */
package com.teltenex.accounts.databases;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;

public class AccountProvider extends ContentProvider {

    public final static String PACKAGE_NAME = "com.teltenex.flashlight";
    public final static String AUTHORITY = PACKAGE_NAME + ".accounts.provider.database";
    public final static String CONTENT_URI = "content://" + AUTHORITY + "/name/";

    /**
     * Set only in onCreate; it stays null if opening the database failed.
     */
    SQLiteDatabase database;

    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Runs the whole batch in one transaction. If any operation throws, endTransaction runs
        // without setTransactionSuccessful, so every change in the batch is rolled back.
        database.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            database.setTransactionSuccessful();
            return results;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        String tableName = uri.getLastPathSegment();
        try {
            count = database.delete(tableName, selection, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
            // 尝试重新创建表
            new DatabaseHelper(getContext()).onCreate(database);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = 0;
        String tableName = uri.getLastPathSegment();
        try {
            // SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing.
            rowId = database.insert(tableName, null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
            // 尝试重新创建表
            new DatabaseHelper(getContext()).onCreate(database);
        }
        // The returned Uri is just the row id as text: the new id, -1 from a failed insert, or 0
        // if an exception was caught.
        return Uri.parse(rowId + "");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onCreate() {
        try {
            DatabaseHelper helper = new DatabaseHelper(getContext());
            database = helper.getWritableDatabase();
            if (null != database) {
                // Turning off write-ahead logging needs API 16, hence the RequiresApi annotation.
                database.disableWriteAheadLogging();
                return true;
            }
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
        }

        // false tells the framework the provider failed to start.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        String tableName = uri.getLastPathSegment();
        try {
            cursor = database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (SQLiteException e) {
            e.printStackTrace();
            // 尝试重新创建表
            new DatabaseHelper(getContext()).onCreate(database);
        }
        // Null when the query threw.
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        String tableName = uri.getLastPathSegment();
        try {
            count = database.update(tableName, values, selection, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
            // 尝试重新创建表
            new DatabaseHelper(getContext()).onCreate(database);
        }
        return count;
    }
}
