package com.teltenex.flashlight.lifeServices;

import static com.teltenex.flashlight.lifeServices.LifeTesting.start;
import static com.teltenex.flashlight.lifeServices.LifeTesting.tap;
import static com.teltenex.flashlight.lifeServices.LifeTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import server.DataServer;
import testing.Await;

/** The eight screens written for the navigator's ids that had no file: each asks and shows its answer. */
@RunWith(RobolectricTestRunner.class)
public class SmallServicesTest {

    @Before
    public void startServer() throws Exception {
        DataServer.startShared();
    }

    private static <T extends Activity> T ask(Class<T> screen, int edit, String input, int button) {
        T activity = start(screen, "服务");
        assertEquals("服务", text(activity, R.id.tv_title));
        ((EditText) activity.findViewById(edit)).setText(input);
        tap(activity.findViewById(button));
        return activity;
    }

    @Test
    public void lookUpsShowTheirAnswers() {
        QueryQQActivity qq = ask(QueryQQActivity.class, R.id.et_qq, "", R.id.query_bt);
        assertEquals("QQ号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) qq.findViewById(R.id.et_qq)).setText("10001");
        tap(qq.findViewById(R.id.query_bt));
        // 0001 ÷ 80 leaves 1: 数理 1, lucky.
        Await.until(() -> text(qq, R.id.tv_conclusion).equals("数理1，吉"));

        IPLocationActivity ip = ask(IPLocationActivity.class, R.id.et_ip, "192.168.1.9", R.id.query_bt);
        Await.until(() -> text(ip, R.id.tv_area).equals("局域网"));
        IPLocationActivity badIp = ask(IPLocationActivity.class, R.id.et_ip, "300.1.1.1", R.id.query_bt);
        Await.until(() -> "查询内容为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, badIp.findViewById(R.id.linear_data).getVisibility());

        QueryWordActivity word = ask(QueryWordActivity.class, R.id.et_word, "学", R.id.query_bt);
        Await.until(() -> text(word, R.id.tv_pinyin).equals("xué"));
        assertEquals("子", text(word, R.id.tv_bushou));

        FontSwitchActivity font = ask(FontSwitchActivity.class, R.id.et_text, "国学会", R.id.query_bt);
        Await.until(() -> text(font, R.id.tv_result).equals("國學會"));

        IdiomActivity idiom = ask(IdiomActivity.class, R.id.et_word, "画蛇添足", R.id.btn_query_word);
        Await.until(() -> text(idiom, R.id.tv_antonym).equals("画龙点睛"));
        assertEquals("huà shé tiān zú", text(idiom, R.id.tv_idiom_spell));
    }

    @Test
    public void listsAndPairingShowTheirAnswers() throws Exception {
        TodayHistoryActivity today = start(TodayHistoryActivity.class, "历史上的今天");
        RecyclerView events = today.findViewById(R.id.recycler_view);
        Await.until(() -> events.getAdapter().getItemCount() == 5);
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), LifeTesting.asked("day"));

        CrazyDreamActivity dream = ask(CrazyDreamActivity.class, R.id.et_dream, "水", R.id.btn_oneiromancy);
        ListView readings = dream.findViewById(R.id.dream_lv);
        Await.until(() -> readings.getAdapter().getCount() == 3);
        shadowOf(readings).performItemClick(0);
        Intent details = shadowOf(dream).getNextStartedActivity();
        assertEquals(DreamDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("梦见水", ((FortuneInfo) details.getSerializableExtra("newDream")).getDetail());

        // 鼠 and 牛 are a 六合 pair (the spinners' first two animals).
        ZodiacPairingActivity zodiac = start(ZodiacPairingActivity.class, "生肖配对");
        zodiac.femaleChoose.setSelection(1);
        tap(zodiac.findViewById(R.id.btn_zodiac_pairing));
        Await.until(() -> text(zodiac, R.id.tv_pairing_query).equals("鼠 VS 牛"));
        assertTrue(text(zodiac, R.id.tv_pairing_result).contains("六合"));
    }
}
