package testing;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.teltenex.accounts.view.VerifyCodeView;

import app.account.AccountManager;
import app.callback.ActionCallback;
import server.MemberServer;

/** Members on the member stand-in, and a logged-in app, for the account tests. */
public final class Members {
    private Members() {
    }

    /** A member the server knows, registered by phone with a password. */
    public static MemberServer.Member register(String phone, String password) throws Exception {
        MemberServer.Member member = MemberServer.startShared().newMember();
        member.mobile = phone;
        member.password = password;
        member.info.put("memberName", phone);
        return member;
    }

    /** Registers the phone on the server and logs the app in with it, as the login form does. */
    public static MemberServer.Member login(Context context, String phone, String password) throws Exception {
        MemberServer.Member member = register(phone, password);
        final boolean[] done = new boolean[1];
        new AccountManager(context).loginWithPassword(phone, password, null, "", "member", new ActionCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure() {
                throw new AssertionError("login failed");
            }
        });
        Await.until(() -> done[0]);
        return member;
    }

    /** Types into the code field of a VerifyCodeView. */
    public static void typeCode(View codeView, String code) {
        ((VerifyCodeView) codeView).getEditText().setText(code);
    }

    public static void type(View edit, String text) {
        ((EditText) edit).setText(text);
    }
}
