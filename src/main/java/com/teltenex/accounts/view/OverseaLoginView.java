/*
 * Login panel for overseas phone numbers that reuses LoginView but turns its account field into a
 * phone input of at most 20 characters with autocomplete off. The inherited flow reads the
 * username through getUsername, which prefixes the country code held by countryItemView.
 * validateUsername then checks it against that item's pattern and shows a toast when it fails.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import app.account.AccountView;
import account.ContainerHolder;
import app.common.CountryDataSource;
import common.TextCompare;
import com.teltenex.flashlight.R;

public class OverseaLoginView extends LoginView implements ContainerHolder {
    public OverseaLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public AccountView getContainer() {
        return container;
    }

    @Override
    protected String getUsername() {
        String typedNumber = super.getUsername();
        // Nothing is inserted between the parts: a code of "44" and a typed "7700" give "447700".
        return countryItemView.getCountryCode() + typedNumber;
    }

    @Override
    protected boolean validateUsername(Context context, String username) {
        boolean isValid = CountryDataSource.matchPattern(context, username, countryItemView.getPattern());
        if (!isValid) {
            // An empty username gets the blank-space message; any other rejected value gets the
            // no-number message.
            String errorMessage = TextUtils.isEmpty(username) ?
                    context.getString(R.string.accounts_valid_phone_error_blankspace) :
                    context.getString(R.string.accounts_valid_phone_error_no_number);
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    @Override
    protected void setAccountText(String username) {
        // The text is applied only when TextCompare.compare reports the username equal to the code
        // of the stored country data; any other value leaves the field unchanged.
        if (TextCompare.compare(username,
                CountryDataSource.load(getContext()).getCode()) == 0) {
            super.setAccountText(username);
        }
    }

    public void onShow() {
        CountryDataSource.requestFocus(accountEdit.getTextView());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hideCountryView();
        titleView.setText(R.string.accounts_login_oversea_title);
        accountEdit.setHintText(R.string.accounts_oversea_login_account_hint);
        accountEdit.setEnableAutoComplete(false);
        accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        accountEdit.setMaxTextLength(20);
    }
}
