package com.teltenex.flashlight.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.commonVip.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.event.DownloadTask;
import testing.Await;

/** Job 34: the task centre loads its tasks from the server and credits the ones done. */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    private static TaskActivity open() {
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().visible().get();
        Await.until(() -> activity.taskView.getVisibility() == View.VISIBLE);
        return activity;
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
        Await.until(() -> "45".equals(activity.score_text1.getText().toString()));
        assertEquals(45, user.score());
        assertTrue(user.records().stream().anyMatch(r -> "OpenWeb".equals(r.get("type"))));
    }
}
