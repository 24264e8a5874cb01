/*
 * App-wide constants: action names, service addresses, request, notification, message, mode, level
 * and result codes, plus mutable static fields for saved and cached values shared across the whole
 * process. Three getters rebuild endpoint addresses on each call from the system property
 * flashlight.vendor.url, falling back to a fixed https host and appending a path. So setting the
 * property changes their later results, while the final address fields keep their load-time
 * values.
 */
package app.event;

public class AppConstants {

    public static final String DOWNLOADING_ACTION = "DOU_DOU_BIRD_DOWNLOADING_DYNAMIC";

    public static final String DOWNLOAD_FAILED_ACTION = "DOU_DOU_BIRD_DOWNLOADED_FAIL";

    public static final String DOWNLOAD_CANCEL_ACTION = "DOWNLOAD_CANCELL.doudouflashlight";

    public static final String APP_PACKAGE_NAME = "com.teltenex.flashlight";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String AD_APP_ID = "YOUR_AD_APP_ID";

    /**
     * SAVE_NAME and SAVE_DIR have no initializer, so they read null until some code assigns them.
     */
    public static String SAVE_NAME;

    public static String SAVE_DIR;

    /**
     * CACHED_NAME also starts null, while the token and id below start initialized, so the three
     * need different checks before use.
     */
    public static String CACHED_NAME;
    public static String CACHED_TOKEN = "";
    public static String CACHED_ID = "";

    public static final String UPDATE_URL = "https://www.appvendor.example/ddn_app/AppUpdate";

    /**
     * Returns the same address as DO_WHAT_URL (on the host the property flashlight.vendor.url names, when set); a
     * change to one must be mirrored in the other.
     */
    public static String getDoWhatUrl() {

        // Plain concatenation: the property value is used verbatim, so a value ending in a slash
        // produces a doubled slash before ddn_app.
        return System.getProperty("flashlight.vendor.url", "https://www.appvendor.example") + "/ddn_app/doWhat";
    }

    public static final String DO_WHAT_URL = "https://www.appvendor.example/ddn_app/doWhat";

    /**
     * A fixed address that ignores flashlight.vendor.url, unlike getDoWhatUrl.
     */
    public static final String DO_WHAT_BACKUP_URL = "http://git.appvendor.example/ddn_app/doWhat";

    /**
     * The feedback address, on the host the property flashlight.vendor.url names, when set.
     */
    public static String getFeedbackUrl() {

        return System.getProperty("flashlight.vendor.url", "https://www.appvendor.example") + "/ddn_app/saveFeedBackInfo";
    }

    public static final int CODE_130 = 130;

    public static final int CODE_131 = 131;

    public static final String USER_AGREEMENT_URL = "http://www.appvendor.example/ddn/ddnUserAgreement.html";

    public static final String CERT_URL = "https://www.appvendor.example/refStc/oaid/vendor/com.vendor.flashlight.cert.pem";

    public static final String ACCESS_KEY = "YOUR_KEY";

    public static final String DEBUG_KEY = "testuserdebug";

    /**
     * The recommend tab's app list, query included, on the host the property flashlight.vendor.url names, when set;
     * read each time the tab loads.
     */
    public static String getAppListUrl() {

        // The query string is part of the appended suffix, so it always ends the address whatever
        // host the property supplies.
        return System.getProperty("flashlight.vendor.url", "https://www.appvendor.example") + "/ddn_app/selectAppList?aidx=7";
    }

    /**
     * The six request codes (41, 42, 43, 45, 50, 55) are all distinct, so a returned code
     * identifies one request; a new code must avoid these values.
     */
    public static final int REQUEST_CODE_CAMERA = 50;

    public static final int REQUEST_CODE_PICK = 45;

    public static final int REQUEST_CODE_PERMISSION = 41;

    public static final int REQUEST_CODE_OTHER = 42;

    public static final int REQUEST_CODE_SCAN = 43;

    public static final int REQUEST_CODE_CROP = 55;

    public static final int BUFFER_SIZE = 1024;

    public static final int BUFFER_SIZE_EXTRA = 1025;

    public static final int TIMEOUT_SHORT_MS = 5000;

    public static final int TIMEOUT_LONG_MS = 1000;

    public static final int DELAY_MS = 3500;

    public static final int DELAY_SHORT_MS = 1234;

    /**
     * STATE_IDLE, STATE_RUNNING and STATE_DONE run 1 to 3; STATE_ENABLED below shares value 1 with
     * STATE_IDLE, so an int alone cannot tell the two sets apart.
     */
    public static final int STATE_IDLE = 0x01;

    public static final int STATE_RUNNING = 0x02;

    public static final int STATE_DONE = 0x03;

    /**
     * Each notification id here differs from the others; on Android, posting with an id already
     * shown replaces that notification, so a reused id would overwrite another.
     */
    public static final int NOTIFY_ID_UPDATE = 75;

    public static final int NOTIFY_ID_DOWNLOAD = 98;

    public static final int NOTIFY_ID_MAIN = 97;

    public static final int NOTIFY_ID_BOOT = 90;

    public static final int NOTIFY_ID_FLASH = 76;

    public static final int NOTIFY_ID_SOS = 77;

    public static final int NOTIFY_ID_RECEIVER = 78;

    public static final int NOTIFY_ID_SCREEN = 79;

    public static final int NOTIFY_ID_LOCK = 80;

    public static final int NOTIFY_ID_WIDGET = 81;

    public static final int NOTIFY_ID_SERVICE = 82;

    /**
     * The seven message codes are distinct, so a handler can switch on them without overlap.
     */
    public static final int MSG_WHAT_START = 0x21;

    public static final int MSG_WHAT_STOP = 0x22;

    public static final int MSG_WHAT_PROGRESS = 0x3D;

    public static final int MSG_WHAT_ERROR = 0x49;

    public static final int MSG_WHAT_NOTICE = 0x5B;

    public static final int MSG_WHAT_SYNC = 0x5C;

    public static final int MSG_WHAT_CLEAN = 0x60;

    /**
     * MODE_DEFAULT equals MODE_ON; MODE_sos and MODE_SOS are separate constants, valued 2 and 3.
     */
    public static final int MODE_OFF = 0;

    public static final int MODE_ON = 1;

    public static final int MODE_sos = 2;

    public static final int MODE_SOS = 3;

    public static final int MODE_DEFAULT = 1;

    /**
     * LEVEL_n equals n times 100, from LEVEL_9 at 900 down to LEVEL_1 at 100.
     */
    public static final int LEVEL_9 = 900;

    public static final int LEVEL_8 = 800;

    public static final int LEVEL_7 = 700;

    public static final int LEVEL_6 = 600;

    public static final int LEVEL_5 = 500;

    public static final int LEVEL_4 = 400;

    public static final int LEVEL_3 = 300;

    public static final int LEVEL_2 = 200;

    public static final int LEVEL_1 = 100;

    /**
     * The seven result codes are distinct values between 0xED and 0xF8.
     */
    public static final int RESULT_CODE_OK = 0xED;

    public static final int RESULT_CODE_TIMEOUT = 0xF7;

    public static final int RESULT_CODE_SKIP = 0xF8;

    public static final int RESULT_CODE_CANCEL = 0xF2;

    public static final int RESULT_CODE_RETRY = 0xF4;

    public static final int RESULT_CODE_FAIL = 0xEE;

    public static final int RESULT_CODE_BUSY = 0xF3;

    public static final int STATE_ENABLED = 1;

    public static final int STATE_DISABLED = 0;

    public static final int INVALID_ID = -1;

    /**
     * Same 5000 as TIMEOUT_SHORT_MS but typed long, so it needs no widening where a long is
     * expected.
     */
    public static final long TIMEOUT_MS = 5000L;

    public static final int PADDING_DP = 40;

    public static final int ITEM_HEIGHT_DP = 220;
}
