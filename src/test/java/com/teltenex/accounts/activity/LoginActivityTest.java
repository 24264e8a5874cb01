package com.teltenex.accounts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.teltenex.accounts.view.AccountEditText;
import com.teltenex.accounts.view.MainlandLoginView;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.account.AccountInfo;
import app.account.AccountManager;
import server.MemberServer;
import testing.Await;
import testing.Members;

/** Registering and logging in by phone, password, QQ and WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private MemberServer server;
    private LoginActivity activity;
    private View login;

    @Before
    public void setUp() throws Exception {
        server = MemberServer.startShared();
        MainlandLoginView.autoReadLicense = false; // a static: a fresh process starts unticked
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login = activity.findViewById(R.id.accounts_login);
    }

    private AccountInfo current() {
        return new AccountManager(activity).getCurrentAccount();
    }

    /** Registers the phone with the password through the register view and the server's SMS code. */
    private void register(String phone, String password) {
        login.findViewById(R.id.login_quick_register).performClick();
        View register = activity.findViewById(R.id.register_down_sms_view);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.accounts_register_down_sms_layout).getVisibility());
        Members.type(register.findViewById(R.id.register_down_sms_phone), phone);
        Members.type(register.findViewById(R.id.register_down_sms_password), password);
        register.findViewById(R.id.register_down_sms_click).performClick();
        Await.until(() -> activity.findViewById(R.id.accounts_register_down_sms_captcha_layout).getVisibility() == View.VISIBLE);

        View captcha = activity.findViewById(R.id.register_down_sms_captcha_view);
        Members.typeCode(captcha.findViewById(R.id.register_down_sms_captcha_text), server.smsCodes.get(phone));
        captcha.findViewById(R.id.register_down_sms_captcha_commit).performClick();
        Await.until(activity::isFinishing);
    }

    @Test
    public void registersWithTheServersSmsCodeThenIsLoggedIn() {
        register("13800000001", "secret88");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13800000001", server.byMobile("13800000001").info.get("memberName"));
        assertEquals(server.byMobile("13800000001").token, current().getAccessToken());
        assertEquals("13800000001", current().getMobile());
    }

    @Test
    public void aPasswordWithPlusAndAmpersandIsRegisteredAndLogsInAsTyped() {
        register("13800000009", "p+ss&88");

        assertEquals("p+ss&88", server.byMobile("13800000009").password);
        assertEquals(server.byMobile("13800000009").token, current().getAccessToken());
    }

    @Test
    public void logsInWithThePasswordOnceTheAgreementIsTicked() throws Exception {
        Members.register("13800000002", "secret88");
        ((AccountEditText) login.findViewById(R.id.login_qaet_account)).setText("13800000002");
        Members.type(login.findViewById(R.id.login_password), "secret88");
        login.findViewById(R.id.login_click).performClick();
        assertEquals(activity.getString(R.string.accounts_agree_license_first), ShadowToast.getTextOfLatestToast());
        assertNull(current().getMemberId());

        ((CheckBox) login.findViewById(R.id.auto_read_lisence)).setChecked(true);
        login.findViewById(R.id.login_click).performClick();
        Await.until(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(String.valueOf(server.byMobile("13800000002").id), current().getMemberId());
    }

    @Test
    public void anEmptyPhoneOrAWrongCodeIsRefusedWithTheScreensMessage() throws Exception {
        login.findViewById(R.id.login_quick_register).performClick();
        View register = activity.findViewById(R.id.register_down_sms_view);
        int codesBefore = server.smsCodes.size();
        register.findViewById(R.id.register_down_sms_click).performClick();
        assertEquals(activity.getString(R.string.accounts_valid_phone_error_blankspace), ShadowToast.getTextOfLatestToast());
        assertEquals(codesBefore, server.smsCodes.size());

        Members.type(register.findViewById(R.id.register_down_sms_phone), "13800000003");
        Members.type(register.findViewById(R.id.register_down_sms_password), "secret88");
        register.findViewById(R.id.register_down_sms_click).performClick();
        Await.until(() -> activity.findViewById(R.id.accounts_register_down_sms_captcha_layout).getVisibility() == View.VISIBLE);
        View captcha = activity.findViewById(R.id.register_down_sms_captcha_view);
        String wrong = server.smsCodes.get("13800000003").equals("000000") ? "111111" : "000000";
        Members.typeCode(captcha.findViewById(R.id.register_down_sms_captcha_text), wrong);
        captcha.findViewById(R.id.register_down_sms_captcha_commit).performClick();
        Await.until(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertNull(server.byMobile("13800000003"));
        assertFalse(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void logsInWithWeChatAndASexWeChatDoesNotKnowStaysUnknown() throws Exception {
        System.setProperty("flashlight.wx.api.url", server.baseUrl());
        MemberServer.Route userInfo = server.routeOf("/sns/userinfo");
        server.route("/sns/userinfo", request -> {
            Map<String, Object> user = (Map<String, Object>) userInfo.handle(request);
            user.put("sex", 0);
            return user;
        });
        try {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = "login" + System.nanoTime();
            Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
            Await.until(() -> current() != null && "wxLogin".equals(current().getLoginType()));
            assertEquals("2", server.byToken(current().getAccessToken()).info.get("sex"));
        } finally {
            server.route("/sns/userinfo", userInfo);
        }
    }

    @Test
    public void logsInWithQqThroughItsUnionId() {
        System.setProperty("flashlight.qq.graph.url", server.baseUrl());
        ((CheckBox) login.findViewById(R.id.auto_read_lisence)).setChecked(true);
        login.findViewById(R.id.qq_login).performClick();
        Await.until(activity::isFinishing);

        assertEquals("qqLogin", current().getLoginType());
        assertTrue(current().getAccessToken().startsWith("tk" + current().getMemberId()));
    }
}
