package com.teltenex.flashlight.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.teltenex.flashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import testing.Await;

/** Job 36: cashing points out, from the tiers to the withdrawal request. */
@RunWith(RobolectricTestRunner.class)
public class CashWithdrawalActivityTest {

    private static CashWithdrawalActivity open() {
        CashWithdrawalActivity activity = Robolectric.buildActivity(CashWithdrawalActivity.class).setup().get();
        Await.until(() -> activity.itemList.size() == 3 && activity.withdrawalLayout.getVisibility() == android.view.View.VISIBLE);
        return activity;
    }

    @Test
    public void aWeChatSignInThenOkWithdrawsTheChosenTierAndTheRecordWaitsForReview() throws Exception {
        RewardMember user = RewardMember.loggedIn(3500);
        CashWithdrawalActivity activity = open();
        assertEquals("0.3元", activity.itemList.get(0).title);
        activity.mRecyclerView.measure(0, 0);
        activity.mRecyclerView.layout(0, 0, 1080, 600);
        activity.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();

        // what WXEntryActivity broadcasts once WeChat answered the "withdraw" sign-in
        activity.sendBroadcast(new Intent("com.teltenex.flashlight.action.wx.empower.success")
                .putExtra("response", "{\"openid\":\"wx-open-1\",\"nickname\":\"微信用户\",\"headimgurl\":\"\"}"));
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();

        Await.until(() -> user.score() == 500);
        Map<String, Object> record = user.records().get(user.records().size() - 1);
        assertEquals("Withdraw", record.get("type"));
        assertEquals(0, record.get("status"));
        assertEquals("wx-open-1", user.member.info.get("withdrawAccount"));
    }

    @Test
    public void aTierDearerThanThePointsIsRefusedBeforeAnySignIn() throws Exception {
        RewardMember user = RewardMember.loggedIn(100);
        CashWithdrawalActivity activity = open();

        activity.findViewById(R.id.ali_pay).performClick();

        assertEquals("您积分不够", ShadowToast.getTextOfLatestToast());
        assertEquals(100, user.score());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
