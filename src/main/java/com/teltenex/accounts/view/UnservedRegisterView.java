package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.account.AccountView;
import app.common.CountryDataSource;

/**
 * A registration form the login screen hosts but the member server offers no path for (the
 * server registers by phone and SMS code only): it holds its place in the screen's views.
 * RegisterEmailView and RegisterUpSmsView are such forms.
 */
public abstract class UnservedRegisterView extends LinearLayout {

    private AccountView container;
    private LoadingDialog loadingDialog;

    public UnservedRegisterView(Context context, AttributeSet attrs) {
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
