package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.teltenex.flashlight.activity.MainChangeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.ActionCallback;
import server.MemberServer;
import testing.Await;
import testing.Members;

/** Sibling apps' shared login at the main screen's start, usage reports, and the login expiry rule. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private Context context;
    private AccountManager manager;

    /** A sibling app's account provider holding one member, who logged in at loginTime. */
    public static class SiblingProvider extends ContentProvider {
        static int deleted;
        static long loginTime;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"memberId", "accessToken", "loginTime", "mobile"});
            cursor.addRow(new Object[]{"777", "sibling-token", loginTime, "13700000077"});
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return ++deleted;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        MemberServer.startShared();
        context = RuntimeEnvironment.getApplication();
        manager = new AccountManager(context);
    }

    private static void startMainScreen() {
        Robolectric.buildActivity(MainChangeActivity.class).setup().pause().stop().destroy();
    }

    @Test
    public void theMainScreenTakesAnInstalledSiblingsNewerLoginNotAnOlderOneAndLogoutClearsIt() throws Exception {
        MemberServer.Member own = Members.login(context, "13700000001", "secret88");
        Robolectric.setupContentProvider(SiblingProvider.class, "com.taltedex.weather.accounts.provider.database");
        SiblingProvider.loginTime = System.currentTimeMillis() + 1000;
        startMainScreen();
        assertEquals(String.valueOf(own.id), manager.getCurrentAccount().getMemberId());

        PackageInfo sibling = new PackageInfo();
        sibling.packageName = "com.taltedex.weather";
        shadowOf(context.getPackageManager()).installPackage(sibling);
        SiblingProvider.loginTime = System.currentTimeMillis() - 60_000;
        startMainScreen();
        assertEquals(String.valueOf(own.id), manager.getCurrentAccount().getMemberId());

        SiblingProvider.loginTime = System.currentTimeMillis() + 1000;
        startMainScreen();
        assertEquals("777", manager.getCurrentAccount().getMemberId());
        assertEquals("sibling-token", manager.getCurrentAccount().getAccessToken());

        manager.clearAccount();
        assertEquals(1, SiblingProvider.deleted);
        assertFalse(AccountManager.hasLoggedInAccount(context));
    }

    @Test
    public void pastDaysUsageIsUploadedAndTodayKept() throws Exception {
        MemberServer.Member member = Members.login(context, "13700000002", "secret88");
        UsageRecorder recorder = new UsageRecorder(context);
        Map<String, UsageRecorder.DailyUsage> usage = new HashMap<>();
        UsageRecorder.DailyUsage yesterday = recorder.new DailyUsage();
        yesterday.date = "2020-01-01";
        yesterday.duration = 95;
        usage.put(yesterday.date, yesterday);
        recorder.saveUsage(usage);
        recorder.addUsage(30);

        final boolean[] uploaded = new boolean[1];
        manager.uploadUsages(recorder.drainPastUsage(), new ActionCallback() {
            @Override
            public void onSuccess() {
                recorder.retainToday();
                uploaded[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        Await.until(() -> uploaded[0]);

        @SuppressWarnings("unchecked")
        List<String> received = (List<String>) member.info.get("usages");
        assertEquals(1, received.size());
        assertTrue(received.get(0).contains("2020-01-01") && received.get(0).contains("95"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(30, recorder.loadUsage().get(today).duration);
        assertEquals("", recorder.drainPastUsage());
    }

    @Test
    public void aLoginExpiresAfterItsExpiresInSeconds() throws Exception {
        assertFalse(manager.isLoginExpired());

        Members.login(context, "13700000003", "secret88");
        assertFalse(manager.isLoginExpired());

        AccountInfo info = manager.getCurrentAccount();
        info.setLoginTime(System.currentTimeMillis() - (info.getExpiresIn() + 60) * 1000L);
        manager.updateAccount(info);
        assertTrue(manager.isLoginExpired());
    }
}
