package com.teltenex.flashlight.commonVip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import app.account.AccountInfo;
import app.account.AccountManager;
import pay.PayHelper;
import server.MemberServer;
import server.PayRoutes;
import testing.Await;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying VIP: the cards, the order, the poll that keeps an unpaid order unpaid, and the login gate. */
@RunWith(RobolectricTestRunner.class)
public class BuyMemberActivityTest {
    private static MemberServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MemberServer.startShared();
    }

    private static MemberServer.Member logIn() {
        MemberServer.Member member = server.newMember();
        member.token = "token-" + member.id;
        AccountInfo info = new AccountInfo();
        info.setMemberId(String.valueOf(member.id));
        info.setAccessToken(member.token);
        new AccountManager(RuntimeEnvironment.getApplication()).saveAccount(info);
        return member;
    }

    private static String text(BuyMemberActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void choose(BuyMemberActivity activity, int payButton) {
        activity.findViewById(R.id.vip_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(payButton).performClick();
    }

    /** WeChat hands its answer to WXPayEntryActivity; the buying screen reads it when it resumes. */
    private static void weChatAnswersPaid(ActivityController<BuyMemberActivity> controller) {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        ShadowToast.reset();
        controller.pause().resume();
    }

    @Test
    public void anOrderStaysUnpaidUntilPaidAndThenTheExpiryShows() {
        MemberServer.Member member = logIn();
        ActivityController<BuyMemberActivity> controller = Robolectric.buildActivity(BuyMemberActivity.class).setup();
        BuyMemberActivity activity = controller.get();
        RecyclerView cards = activity.findViewById(R.id.recycler_view);
        Await.until(() -> cards.getAdapter() != null);
        assertEquals(3, cards.getAdapter().getItemCount());
        assertEquals("\uFFE515.00 " + activity.getString(R.string.vip_2), text(activity, R.id.vip_button));

        // No WeChat on this device: no order is made.
        choose(activity, R.id.btn_weixin);
        assertEquals(activity.getString(R.string.th_15), ShadowToast.getTextOfLatestToast());

        // Alipay: the order is made; the SDK answers not paid.
        choose(activity, R.id.btn_zhifubao);
        Await.until(() -> activity.getString(R.string.th_6).equals(ShadowToast.getTextOfLatestToast()));
        String orderId = PayHelper.getLastOrderId();
        assertTrue(orderId.startsWith("P"));

        // The payer's app says paid, but the server has not been told: the poll finds it unpaid.
        weChatAnswersPaid(controller);
        Await.until(() -> activity.getString(R.string.th_6).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(member.info.containsKey("removeAdDay"));
        assertEquals(activity.getString(R.string.vip_20), text(activity, R.id.vip_tip_text));

        // Paid on the server: the poll refreshes the member and the screen shows the new expiry.
        assertTrue(PayRoutes.markPaid(orderId));
        weChatAnswersPaid(controller);
        Await.until(() -> activity.getString(R.string.vip_10).equals(text(activity, R.id.vip_info)));
        assertEquals(activity.getString(R.string.vip_21) + 29 + activity.getString(R.string.vip_22),
                text(activity, R.id.vip_tip_text));
        assertEquals(10, shadowOf(activity).getResultCode());
    }

    @Test
    public void aLoggedOutBuyerIsSentToTheLoginScreen() {
        new AccountManager(RuntimeEnvironment.getApplication()).clearAccount();
        BuyMemberActivity activity = Robolectric.buildActivity(BuyMemberActivity.class).setup().get();
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
