package com.teltenex.flashlight.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.activity.CommonShareActivity;
import com.teltenex.flashlight.activity.WebViewShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountInfo;
import app.account.AccountManager;
import server.MemberServer;
import testing.Await;

/** The share sheets; a QQ share of the share task reports the task and credits its points. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void aQqShareOfTheShareTaskCreditsItsPointsAndAnnouncesTheFinishedTask() throws Exception {
        MemberServer server = MemberServer.startShared();
        MemberServer.Member member = server.newMember();
        member.token = "token-" + member.id;
        AccountInfo info = new AccountInfo();
        info.setAccessToken(member.token);
        new AccountManager(RuntimeEnvironment.getApplication()).saveAccount(info);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("task_id", "4")
                .putExtra(ShareActivity.EXTRA_TITLE, "豆豆手电筒")
                .putExtra(ShareActivity.EXTRA_CONTENT, "一起来用手电筒")
                .putExtra(ShareActivity.EXTRA_URL, "http://127.0.0.1/share");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        activity.findViewById(R.id.qq_share).performClick();

        Await.until(() -> Integer.valueOf(30).equals(member.info.get("totalScore")));
        Await.until(() -> shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.teltenex.flashlight.action.task.finish".equals(i.getAction())));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRecommendTabsPageSharedToQqEndsWithTheSuccessToast() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewShareActivity.class)
                .putExtra(CommonShareActivity.EXTRA_WEB_URL, "http://127.0.0.1/recommend")
                .putExtra(CommonShareActivity.EXTRA_TITLE, "推荐")
                .putExtra(CommonShareActivity.EXTRA_CONTENT, "好用的应用");
        WebViewShareActivity activity = Robolectric.buildActivity(WebViewShareActivity.class, intent).setup().get();

        activity.findViewById(R.id.qq_share).performClick();

        Await.until(activity::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
