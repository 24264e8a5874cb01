package com.teltenex.flashlight.lifeServices;

import static com.teltenex.flashlight.lifeServices.LifeTesting.start;
import static com.teltenex.flashlight.lifeServices.LifeTesting.tap;
import static com.teltenex.flashlight.lifeServices.LifeTesting.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.task.swipe2refresh.SwipeDirection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.DataServer;
import testing.Await;

/** Dream interpretation: a key word's readings page by page, one opened in DreamDetailsActivity. */
@RunWith(RobolectricTestRunner.class)
public class DreamTest {

    @Before
    public void startServer() throws Exception {
        DataServer.startShared();
    }

    @Test
    public void keyWordGivesPagedReadingsAndOneOpens() throws Exception {
        NewDreamActivity activity = start(NewDreamActivity.class, "心理解梦");
        tap(activity.findViewById(R.id.btn_oneiromancy));
        assertEquals("查询不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_dream)).setText("蛇");
        tap(activity.findViewById(R.id.btn_oneiromancy));
        ListView list = activity.findViewById(R.id.dream_lv);
        Await.until(() -> list.getAdapter().getCount() == 20);
        assertEquals("蛇", LifeTesting.asked("searchKey"));
        assertEquals("梦见蛇的心理学解析", text(activity, R.id.tv_dream_title));
        // "蛇" has 5 + hash % 40 readings at the stand-in; a pull at the bottom asks for the rest.
        int total = 5 + Math.floorMod("蛇".hashCode(), 40);
        activity.onRefresh(SwipeDirection.BOTTOM);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Await.until(() -> list.getAdapter().getCount() == Math.min(total, 40));
        assertEquals("20", LifeTesting.asked("start"));

        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        DreamDetailsActivity opened = Robolectric.buildActivity(DreamDetailsActivity.class, details).setup().get();
        assertEquals("梦见蛇（1）", text(opened, R.id.tv_dream_title));
        assertEquals("梦见蛇，第1种解释：预示近期心境变化。", text(opened, R.id.tv_des));
    }
}
