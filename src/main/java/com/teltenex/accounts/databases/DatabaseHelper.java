/*
 * Opens the ddnAccount SQLite file at schema version 1 and creates the single account table on
 * first open. AccountProvider gets its database from this helper. It also calls onCreate directly
 * to restore the table after an SQLite error, which works because the statement uses create table
 * if not exists.
 */
package com.teltenex.accounts.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "ddnAccount";
    /**
     * onUpgrade is empty, so raising this number opens the file at the new version without
     * changing the table.
     */
    private final static int DATABASE_VERSION = 1;

    // 建表语句
    private static final String CREATE_TABLE_SQL = "create table if not exists " + AccountColumns.tableName + " ( _id integer primary key autoincrement, "
            + AccountColumns.memberId + " text default null, "
            + AccountColumns.memberName + " text default null, "
            + AccountColumns.nickname + " text default null, "
            + AccountColumns.password + " text default null, "
            + AccountColumns.email + " text default null, "
            + AccountColumns.mobile + " text default null, "
            + AccountColumns.loginType + " text default null, "
            + AccountColumns.iconUrl + " text default null, "
            + AccountColumns.removeAdDay + " text default null, "
            + AccountColumns.qqOpenId + " text default null, "
            + AccountColumns.qqName + " text default null, "
            + AccountColumns.qqBind + " text default null, "
            + AccountColumns.wxOpenId + " text default null, "
            + AccountColumns.wxName + " text default null, "
            + AccountColumns.wxBind + " text default null, "
            + AccountColumns.accessToken + " text default null, "
            + AccountColumns.tokenType + " text default null, "
            + AccountColumns.expiresIn + " integer default 0, "
            + AccountColumns.loginTime + " integer default 0, "
            + AccountColumns.scope + " text default null, "
            + AccountColumns.sex + " integer default 2, "
            + AccountColumns.modifiedAccount + " integer default 0, "
            + AccountColumns.emptyPwd + " integer default 1, "
            + AccountColumns.newCreated + " integer default 0, "
            + AccountColumns.themeIds + " text default null);";

    private Context context;

    public DatabaseHelper(Context context) {
        // The null factory means the default cursor factory is used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column defaults apply to rows inserted without those values: all text fields start null,
        // and numeric fields start at 0 except sex at 2 and emptyPwd at 1. The _id autoincrement
        // column matches BaseColumns._ID.
        sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
