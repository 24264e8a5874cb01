package com.teltenex.flashlight.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import testing.Await;

/** Cashing points out, from the tiers to the withdrawal request. */
@RunWith(RobolectricTestRunner.class)
public class CashWithdrawalActivityTest {

    private static CashWithdrawalActivity open() {
        CashWithdrawalActivity activity = Robolectric.buildActivity(CashWithdrawalActivity.class).setup().get();
        Await.until(() -> activity.itemList.size() == 3 && activity.withdrawalLayout.getVisibility() == android.view.View.VISIBLE);
        return activity;
    }

    @Test
    public void aWeChatSignInThenOkWithdrawsTheChosenTierAndTheRecordWaitsForReview() throws Exception {
        RewardMember user = RewardMember.loggedIn(10500);
        CashWithdrawalActivity activity = open();
        assertEquals("1元", activity.itemList.get(0).title);
        activity.mRecyclerView.measure(0, 0);
        activity.mRecyclerView.layout(0, 0, 1080, 600);
        // the 5元 cell's price is what the withdrawal takes: 10500 leaves 10000
        assertEquals("售价:500积分", ((android.widget.TextView) activity.mRecyclerView.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.score_text)).getText().toString());
        activity.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();

        // WeChat answers the "withdraw" sign-in (SendAuth) to WXEntryActivity
        System.setProperty("flashlight.wx.api.url", user.server.baseUrl());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "c" + user.member.id;
        resp.transaction = "withdraw";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();

        // The server's answer brings the "submitted" dialog; the points and the record are in by then.
        Await.until(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals("提现申请已提交，请等待平台确认", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.desc)).getText().toString());
        assertEquals(10000, user.score());
        Map<String, Object> record = user.records().get(user.records().size() - 1);
        assertEquals("Withdraw", record.get("type"));
        assertEquals(0, record.get("status"));
        assertEquals("wx-open-c" + user.member.id, user.member.info.get("withdrawAccount"));
    }

    @Test
    public void aTierDearerThanThePointsIsRefusedBeforeAnySignIn() throws Exception {
        RewardMember user = RewardMember.loggedIn(99);
        CashWithdrawalActivity activity = open();

        activity.findViewById(R.id.ali_pay).performClick();

        assertEquals("您积分不够", ShadowToast.getTextOfLatestToast());
        assertEquals(99, user.score());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
