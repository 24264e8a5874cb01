/*
 * Login panel for mainland users that adds a license checkbox, a switch between SMS-code and
 * password login, third-party login buttons and an optional overseas entry on top of the inherited
 * LoginView. onFinishInflate looks up the child views and registers this view as their click and
 * checked-change listener. onClick then routes each tap by view id and hands any id it does not
 * match to LoginView.onClick. The checkbox state lives in the static autoReadLicense, which gates
 * the two third-party buttons.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.teltenex.accounts.activity.WebViewActivity;

import app.account.ApiUrls;
import app.common.CountryDataSource;
import com.teltenex.flashlight.R;

public class MainlandLoginView extends LoginView implements CompoundButton.OnCheckedChangeListener {
    private CheckBox autoReadCheckBox;
    private TextView overseaLoginView;
    /**
     * Defaults to true, so the overseas entry is shown unless setSupportOversea(false) is called.
     */
    private boolean supportOversea = true;
    private TextView loginTypeView;

    /**
     * Static, so the ticked state is shared by every instance; within this class it is written
     * only by onCheckedChanged.
     */
    public static boolean autoReadLicense;

    public MainlandLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();

        findViewById(R.id.login_quick_register).setOnClickListener(this);
        findViewById(R.id.login_type).setOnClickListener(this);
        findViewById(R.id.wx_login).setOnClickListener(this);
        findViewById(R.id.qq_login).setOnClickListener(this);
        findViewById(R.id.service_agreement).setOnClickListener(this);
        findViewById(R.id.register_privacy).setOnClickListener(this);
        hideCountryItemView();
        autoReadCheckBox = (CheckBox) findViewById(R.id.auto_read_lisence);
        // The listener is attached before setChecked(false), so if the box starts out ticked the
        // reset also clears autoReadLicense.
        autoReadCheckBox.setOnCheckedChangeListener(this);
        autoReadCheckBox.setChecked(false);

    }

    private void initViews() {
        overseaLoginView = (TextView) findViewById(R.id.accounts_login_oversea);
        loginTypeView = (TextView) findViewById(R.id.login_type);
        updateOverseaVisibility();
    }

    /**
     * Call only after onFinishInflate, because updateOverseaVisibility dereferences
     * overseaLoginView, which is looked up only in initViews.
     */
    public void setSupportOversea(boolean supportOversea) {
        this.supportOversea = supportOversea;
        updateOverseaVisibility();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.auto_read_lisence) {
            autoReadLicense = isChecked;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.accounts_login_oversea) {
            container.setCountryIndex(10);
        } else if (id == R.id.login_quick_register) {
            container.setCountryIndex(332);
        } else if (id == R.id.login_type) {
            // From "sms" the mode switches to "member", and from any other value, null included,
            // it switches to "sms"; the label text changes along with it.
            if ("sms".equals(loginType)) {
                setLoginType("member");
                loginTypeView.setText(R.string.accounts_code_login);
            } else {
                setLoginType("sms");
                loginTypeView.setText(R.string.accounts_password_login);
            }
        } else if (id == R.id.wx_login) {
            // Without a ticked license box the action is skipped and only an event is reported.
            if (autoReadLicense) {
                container.dismissDialog();
            } else {
                // license checkbox not ticked
                CountryDataSource.reportEvent(getContext(), 2, 10002, 201010, "");
            }

        } else if (id == R.id.qq_login) {
            if (autoReadLicense) {
                container.refreshView();
            } else {
                // license checkbox not ticked
                CountryDataSource.reportEvent(getContext(), 2, 10002, 201010, "");
            }

        } else if (id == R.id.service_agreement) {
            container.hideProgress();
        } else if (id == R.id.register_privacy) {
            // The query parameters are appended directly, with no separator added here.
            String url = ApiUrls.ddnPrivacyPageUrl() + "source=baidu&aidx=7";
            WebViewActivity.open(getContext(), url);

        } else {
            super.onClick(view);
        }
    }

    private void updateOverseaVisibility() {
        if (supportOversea) {
            overseaLoginView.setVisibility(View.VISIBLE);
            overseaLoginView.setOnClickListener(this);
        } else {
            overseaLoginView.setVisibility(View.GONE);
        }
    }
}
