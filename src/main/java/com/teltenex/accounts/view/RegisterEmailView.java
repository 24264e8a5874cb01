package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.account.AccountView;
import app.common.CountryDataSource;

/**
 * A registration form the login screen hosts but the member server offers no path for (the
 * server registers by phone and SMS code only): it holds its place in the screen's views.
 */
public class RegisterEmailView extends LinearLayout {

    private AccountView container;
    private LoadingDialog loadingDialog;

    public RegisterEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContainer(AccountView container) {
        this.container = container;
    }

    public void dismissLoadingDialog() {
        CountryDataSource.dismissDialog(loadingDialog);
    }

    public void releaseDialogs() {
        dismissLoadingDialog();
    }
}
