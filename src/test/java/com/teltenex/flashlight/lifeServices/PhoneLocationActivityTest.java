package com.teltenex.flashlight.lifeServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.teltenex.flashlight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.DataServer;
import testing.Await;

/** The phone-number location: a number's carrier and region from the data stand-in; its mistakes. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLocationActivityTest {

    @Before
    public void startServer() throws Exception {
        DataServer.startShared();
    }

    @After
    public void restoreServer() throws Exception {
        DataServer.startShared();
    }

    private PhoneLocationActivity query(String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneLocationActivity.class).putExtra("title", "手机号码归属地");
        PhoneLocationActivity activity = Robolectric.buildActivity(PhoneLocationActivity.class, intent).setup().get();
        assertEquals("手机号码归属地", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) activity.findViewById(R.id.edit)).setText(number);
        activity.findViewById(R.id.query_bt).performClick();
        // ButterKnife lets the next click through once the main loop has run.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The number queries the data stand-in answered (other screens' queries may still arrive). */
    private static long phoneQueries() throws Exception {
        DataServer server = DataServer.startShared();
        synchronized (server) {
            return server.requests.stream().filter(q -> q.containsKey("phone")).count();
        }
    }

    @Test
    public void numberShowsCarrierAndRegion() throws Exception {
        PhoneLocationActivity activity = query("13812345678");
        TextView company = activity.findViewById(R.id.phone_company);
        Await.until(() -> company.getText().length() > 0);
        assertEquals("移动", company.getText().toString());
        assertEquals("13812345678", ((TextView) activity.findViewById(R.id.phone_num)).getText().toString());
        assertEquals("0571", ((TextView) activity.findViewById(R.id.phone_areacode)).getText().toString());
        assertEquals("浙江杭州", ((TextView) activity.findViewById(R.id.phone_city)).getText().toString());
    }

    @Test
    public void emptyOrShortNumberIsRefusedWithoutAsking() throws Exception {
        long asked = phoneQueries();
        query("");
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        query("13812");
        assertEquals("请输入正确的手机号码或手机号码前7位", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, phoneQueries());
    }

    @Test
    public void unknownSegmentAndNoDataBaseShowTheScreensMessages() throws Exception {
        query("1111234");
        Await.until(() -> "手机号码格式错误".equals(ShadowToast.getTextOfLatestToast()));

        System.clearProperty(DataServer.PROPERTY);
        PhoneLocationActivity activity = query("13812345678");
        Await.until(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((TextView) activity.findViewById(R.id.phone_city)).getText().length() == 0);
    }
}
