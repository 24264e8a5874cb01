package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.account.AccountView;

/**
 * The "activate your e-mail" step: shows the address the login needs activated
 * (register_email_addr, filled by the login form).
 */
public class RegisterEmailActiveView extends LinearLayout {

    private AccountView container;
    private boolean loginNeedEmailActive;

    public RegisterEmailActiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContainer(AccountView container) {
        this.container = container;
    }

    public void setLoginNeedEmailActive(boolean loginNeedEmailActive) {
        this.loginNeedEmailActive = loginNeedEmailActive;
    }

    public void releaseResources() {
    }
}
