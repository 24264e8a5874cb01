package com.teltenex.flashlight.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.activity.MainChangeActivity;
import com.teltenex.flashlight.commonVip.WebViewActivity;
import com.teltenex.flashlight.service.DownLoadManagerService;
import com.teltenex.flashlight.service.DownLoadService;
import com.teltenex.flashlight.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

import app.event.AppConstants;
import app.event.DownloadTask;
import testing.Await;

/** The task centre and the member tab load their tasks from the server and credit the ones done. */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    private static TaskActivity open() {
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().visible().get();
        Await.until(() -> activity.taskView.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Clicks a row's button once the list is laid out (a reload may be on its way). */
    private static Intent clickRow(android.app.Activity host, TaskView tasks, int position) {
        Await.until(() -> tasks.mRecyclerView.findViewHolderForAdapterPosition(position) != null);
        tasks.mRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sign_in).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /** The main screen on its member tab (我的), once the tab's task list shows its six rows. */
    private static TaskView memberTab(MainChangeActivity main) {
        main.findViewById(R.id.main_tab_item_setting).performClick();
        TaskView tab = main.findViewById(R.id.task_view);
        Await.until(() -> tab.mRecyclerView.getChildCount() == 6);
        return tab;
    }

    @Test
    public void theMemberTabListsTheTasksAndItsScoreRisesWithASignInAndTheInvitePagesShare() throws Exception {
        RewardMember user = RewardMember.loggedIn(0);
        MainChangeActivity main = Robolectric.buildActivity(MainChangeActivity.class).setup().visible().get();
        TaskView tab = memberTab(main);
        TextView score = main.findViewById(R.id.score_text);
        assertNotNull("each row shows its icon", ((ImageView) tab.mRecyclerView.getChildAt(0).findViewById(R.id.icon)).getDrawable());

        Robolectric.buildActivity(SignInActivity.class, clickRow(main, tab, 0)).setup();
        Await.until(() -> "10".equals(score.getText().toString()));

        // the invite row's page shares with its task, and the share reports it
        Intent invite = clickRow(main, tab, 4);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, invite).setup().get();
        page.findViewById(R.id.img_title_right).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals("5", share.getStringExtra("task_id"));
        Robolectric.buildActivity(ShareActivity.class, share).setup().get().findViewById(R.id.qq_share).performClick();
        Await.until(() -> "110".equals(score.getText().toString()));
        assertEquals(110, user.score());
    }

    @Test
    public void theMemberTabsDownloadTaskFetchesItsAppFromTheServerAndIsCredited() throws Exception {
        RewardMember user = RewardMember.loggedIn(0);
        Robolectric.buildService(DownLoadManagerService.class).create().startCommand(0, 1);
        MainChangeActivity main = Robolectric.buildActivity(MainChangeActivity.class).setup().visible().get();
        clickRow(main, memberTab(main), 2);

        Intent download = nextDownload(main);
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        Await.until(() -> user.score() == 50);
        String url = download.getStringExtra("downloadUrl");
        assertEquals(user.server.baseUrl() + "/task/page/app.apk", url);
        assertTrue(new File(DownLoadManagerService.getCachedApkPath(main, url)).length() > 0);

        // the queue has drained: a later request starts at once, and one of no task credits no task
        String stalling = user.server.baseUrl() + "/task/page/stalling.apk";
        CountDownLatch stalled = new CountDownLatch(1);
        user.server.route("/task/page/stalling.apk", request -> {
            stalled.await();
            throw new IOException("no answer");
        });
        main.sendBroadcast(new Intent(DownLoadService.DOWNLOAD_ACTION).putExtra("downloadUrl", stalling));
        Intent again = nextDownload(main);
        assertEquals(stalling, again.getStringExtra("downloadUrl"));
        assertEquals("", again.getStringExtra("task_id"));

        // that download, cancelled while it stalls and then failing, leaves the next request free to start
        Robolectric.buildService(DownLoadService.class, again).create().startCommand(0, 1);
        main.sendBroadcast(new Intent(DownLoadManagerService.REMOVE_ACTION).putExtra("downloadUrl", stalling));
        shadowOf(Looper.getMainLooper()).idle();
        stalled.countDown();
        Await.until(() -> shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> AppConstants.DOWNLOAD_FAILED_ACTION.equals(sent.getAction())));
        main.sendBroadcast(new Intent(DownLoadService.DOWNLOAD_ACTION).putExtra("downloadUrl", url + "?again"));
        assertEquals(url + "?again", nextDownload(main).getStringExtra("downloadUrl"));
    }

    private static Intent nextDownload(MainChangeActivity main) {
        Intent[] download = new Intent[1];
        Await.until(() -> (download[0] = shadowOf(main.getApplication()).getNextStartedService()) != null
                && download[0].getComponent() != null && DownLoadService.class.getName().equals(download[0].getComponent().getClassName()));
        return download[0];
    }

    @Test
    public void aWatchedRewardVideoAndAWebPageKeptOpenLongEnoughEachCreditTheirTask() throws Exception {
        RewardMember user = RewardMember.loggedIn(0);
        TaskActivity activity = open();
        // InviteJoin becomes the share button; the other five are rows
        assertEquals(5, activity.taskList.size());
        assertEquals(View.VISIBLE, activity.shareFriend.getVisibility());

        // the invite page opens with the member's token sealed (AES with a fresh key, the key RSA-wrapped)
        activity.shareFriend.performClick();
        String invite = shadowOf(activity).getNextStartedActivity().getStringExtra("KEY_URL");
        assertTrue(invite.startsWith(user.server.baseUrl() + "/task/page/5?key="));
        assertTrue(invite.contains("&paramd=") && !invite.contains(user.member.token));

        // the ad platform picked for the task's ad place (its config is signed by the maker)
        DownloadTask gdt = new DownloadTask();
        gdt.url = "广点通";
        gdt.savePath = "app-id";
        gdt.fileName = "reward-pos";
        activity.taskView.rewardAd = gdt;
        activity.taskView.currentTaskId = "6";
        activity.taskView.loadRewardVideo();
        Await.until(() -> user.score() == 25);

        activity.taskView.mRecyclerView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.sign_in).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        shadowOf(activity).receiveResult(web, TaskActivity.RESULT_ACCOUNT_BOUND, null);
        // the finished task refreshes the member, and the header shows the new points
        Await.until(() -> "45".equals(activity.scoreText.getText().toString()));
        assertEquals(45, user.score());
        assertTrue(user.records().stream().anyMatch(r -> "OpenWeb".equals(r.get("type"))));

        // the page's script asks for the share button from the bridge's own thread
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("AndroidWebView");
        Method showShare = bridge.getClass().getMethod("showShareCallback", String.class);
        showShare.setAccessible(true);
        Throwable[] failure = new Throwable[1];
        Thread script = new Thread(() -> {
            try {
                showShare.invoke(bridge, "{}");
            } catch (Exception e) {
                failure[0] = e.getCause();
            }
        });
        script.start();
        script.join();
        Await.until(() -> failure[0] != null || page.findViewById(R.id.img_title_right).getVisibility() == View.VISIBLE);
        assertNull(failure[0]);
    }
}
