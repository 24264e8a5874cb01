package com.teltenex.accounts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teltenex.flashlight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.account.ApiUrls;
import app.callback.AccountInfoCallback;
import server.MemberServer;
import testing.Await;
import testing.Members;

/** The profile, phone and password, QQ binding (also of a QQ login), logging out and deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoActivityTest {

    private MemberServer server;

    @Before
    public void setUp() throws Exception {
        server = MemberServer.startShared();
    }

    private MemberInfoActivity openProfile() {
        MemberInfoActivity activity = Robolectric.buildActivity(MemberInfoActivity.class).setup().get();
        Await.until(() -> ((TextView) activity.findViewById(R.id.nick_layout).findViewById(R.id.content_text))
                .getText().length() > 0);
        return activity;
    }

    private <T extends android.app.Activity> T startNext(android.app.Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void clickPositive() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    private AccountInfo fetched() {
        final AccountInfo[] info = new AccountInfo[1];
        new AccountManager(RuntimeEnvironment.getApplication()).fetchAccountInfo(new AccountInfoCallback() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                info[0] = accountInfo;
            }

            @Override
            public void onFailure() {
                throw new AssertionError("fetch failed");
            }

            @Override
            public void onUnauthorized() {
                throw new AssertionError("token refused");
            }
        });
        Await.until(() -> info[0] != null);
        return info[0];
    }

    @Test
    public void aNewNickAndSexAreSavedAndReadBack() throws Exception {
        Members.login(RuntimeEnvironment.getApplication(), "13900000001", "secret88");
        MemberInfoActivity profile = openProfile();
        assertEquals(profile.getString(R.string.no_nickname),
                ((TextView) profile.findViewById(R.id.nick_layout).findViewById(R.id.content_text)).getText().toString());

        profile.findViewById(R.id.nick_layout).performClick();
        NickActivity nick = startNext(profile, NickActivity.class);
        Members.type(nick.findViewById(R.id.name), "Lamp01");
        nick.findViewById(R.id.confirm_layout).performClick();
        Await.until(nick::isFinishing);

        profile.findViewById(R.id.sex_layout).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.female_layout).performClick();
        sex.findViewById(R.id.confirm_layout).performClick();
        Await.until(() -> "1".equals(server.byMobile("13900000001").info.get("sex")));

        AccountInfo info = fetched();
        assertEquals("Lamp01", info.getNickname());
        assertEquals(1, info.getSex());
    }

    @Test
    public void aBoundPhoneAndAChangedPasswordLogIn() throws Exception {
        MemberServer.Member member = Members.login(RuntimeEnvironment.getApplication(), "13900000002", "secret88");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        Members.type(bind.findViewById(R.id.findpwd_by_mobile_text), "13900000022");
        bind.findViewById(R.id.findpwd_by_mobile_captcha_click).performClick();
        Await.until(() -> server.smsCodes.containsKey("13900000022"));
        Members.typeCode(bind.findViewById(R.id.findpwd_by_mobile_captcha_text), server.smsCodes.get("13900000022"));
        bind.findViewById(R.id.findpwd_by_mobile_next).performClick();
        Await.until(bind::isFinishing);
        assertEquals("13900000022", member.mobile);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class)
                .putExtra("isEmptyPwd", false);
        ModifyPasswordActivity change = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        Members.type(change.findViewById(R.id.old_pwd_layout).findViewById(R.id.input_text), "secret88");
        Members.type(change.findViewById(R.id.new_pwd_layout).findViewById(R.id.input_text), "newpass99");
        Members.type(change.findViewById(R.id.confirm_pwd_layout).findViewById(R.id.input_text), "newpass99");
        change.findViewById(R.id.confirm_layout).performClick();
        Await.until(change::isFinishing);

        assertEquals("newpass99", member.password);
        final boolean[] loggedIn = new boolean[1];
        new AccountManager(change).loginWithPassword("13900000022", "newpass99", null, "", "member",
                new app.callback.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        loggedIn[0] = true;
                    }

                    @Override
                    public void onFailure() {
                    }
                });
        Await.until(() -> loggedIn[0]);
    }

    @Test
    public void qqIsBoundAndUnboundFromTheProfile() throws Exception {
        System.setProperty("flashlight.qq.graph.url", server.baseUrl());
        MemberServer.Member member = Members.login(RuntimeEnvironment.getApplication(), "13900000003", "secret88");
        MemberInfoActivity profile = openProfile();
        View qq = profile.findViewById(R.id.qq_wx_layout).findViewById(R.id.top_layout);
        TextView status = profile.findViewById(R.id.qq_wx_layout).findViewById(R.id.more_item_right_first_text);
        assertEquals(profile.getString(R.string.account_unbind), status.getText().toString());

        qq.performClick();
        Await.until(() -> profile.getString(R.string.account_bind).equals(status.getText().toString()));
        assertTrue(String.valueOf(member.info.get("qqOpenId")).startsWith("UID"));

        qq.performClick();
        clickPositive();
        Await.until(() -> profile.getString(R.string.account_unbind).equals(status.getText().toString()));
        assertNull(member.info.get("qqOpenId"));
    }

    @Test
    public void aQqLoginShowsQqBoundAndOffersToReplaceIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.auto_read_lisence)).setChecked(true);
        login.findViewById(R.id.qq_login).performClick();
        Await.until(login::isFinishing);
        MemberInfoActivity profile = openProfile();
        TextView status = profile.findViewById(R.id.qq_wx_layout).findViewById(R.id.more_item_right_first_text);
        assertEquals(profile.getString(R.string.account_bind), status.getText().toString());

        profile.findViewById(R.id.qq_wx_layout).findViewById(R.id.top_layout).performClick();
        assertEquals("是否要替换QQ？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void logoutEndsTheSessionAndDeletionOpensTheSignedLogoutPage() throws Exception {
        MemberServer.Member member = Members.login(RuntimeEnvironment.getApplication(), "13900000004", "secret88");
        MemberInfoActivity profile = openProfile();

        profile.findViewById(R.id.setting_layout).performClick();
        AccountSettingActivity settings = startNext(profile, AccountSettingActivity.class);
        settings.findViewById(R.id.logout_aggrement_layout).performClick();
        String page = shadowOf(settings).getNextStartedActivity().getStringExtra("KEY_URL");
        assertTrue(page.startsWith(ApiUrls.memberLogoutPageUrl + "?"));
        assertTrue(page.contains("key=") && page.contains("paramd="));

        profile.findViewById(R.id.save_layout).performClick();
        clickPositive();
        Await.until(profile::isFinishing);
        Await.until(() -> member.token == null);
        assertTrue(!AccountManager.hasLoggedInAccount(profile));
    }
}
