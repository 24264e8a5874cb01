package com.teltenex.accounts.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in member record lives in AccountProvider's account table. */
@RunWith(RobolectricTestRunner.class)
public class AccountProviderTest {

    private static final Uri ACCOUNT = Uri.parse(AccountProvider.CONTENT_URI + AccountColumns.tableName);

    private AccountProvider provider;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        provider = Robolectric.setupContentProvider(AccountProvider.class, AccountProvider.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private ContentValues member(String id, String token) {
        ContentValues values = new ContentValues();
        values.put(AccountColumns.memberId, id);
        values.put(AccountColumns.accessToken, token);
        values.put(AccountColumns.loginTime, 1700000000000L);
        return values;
    }

    private String tokenOf(String id) {
        try (Cursor c = resolver.query(ACCOUNT, new String[]{AccountColumns.accessToken},
                AccountColumns.memberId + "=?", new String[]{id}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void savesUpdatesAndClearsTheMemberRecord() {
        resolver.insert(ACCOUNT, member("42", "t1"));
        assertEquals("t1", tokenOf("42"));

        ContentValues update = new ContentValues();
        update.put(AccountColumns.accessToken, "t2");
        assertEquals(1, resolver.update(ACCOUNT, update, AccountColumns.memberId + "=?", new String[]{"42"}));
        assertEquals("t2", tokenOf("42"));

        assertEquals(1, resolver.delete(ACCOUNT, null, null));
        assertNull(tokenOf("42"));
    }

    @Test
    public void aMissingTableIsRecreatedAfterTheFailedCall() {
        provider.getDatabase().execSQL("drop table " + AccountColumns.tableName);

        assertNull(resolver.query(ACCOUNT, null, null, null, null));

        resolver.insert(ACCOUNT, member("7", "again"));
        assertEquals("again", tokenOf("7"));
        assertTrue(provider.getDatabase().isOpen());
    }
}
