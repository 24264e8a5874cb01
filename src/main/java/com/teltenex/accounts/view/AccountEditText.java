package com.teltenex.accounts.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import app.account.AccountView;

/**
 * The account field of the login forms: a text field that offers the last account used, and runs
 * the form's callback (focus to the password) once an offered account is picked.
 */
public class AccountEditText extends RelativeLayout {

    public interface SelectedCallback {
        void run();
    }

    private final AutoCompleteTextView textView;
    private AccountView container;
    private boolean loginStat;
    private SelectedCallback selectedCallback;

    public AccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new AutoCompleteTextView(context);
        textView.setSingleLine(true);
        textView.setThreshold(1);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (selectedCallback != null) {
                    selectedCallback.run();
                }
            }
        });
    }

    public Editable getText() {
        return textView.getText();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public AutoCompleteTextView getTextView() {
        return textView;
    }

    public void setHintText(int resId) {
        textView.setHint(resId);
    }

    public void setInputType(int type) {
        textView.setInputType(type);
    }

    public void setDropDownWidth(int width) {
        textView.setDropDownWidth(width);
    }

    public void setDropDownHeight(int height) {
        textView.setDropDownHeight(height);
    }

    /** The container's last account is offered while the field is typed in. */
    public void setContainer(AccountView container) {
        this.container = container;
        setEnableAutoComplete(true);
    }

    public void setLoginStatBoolean(boolean loginStat) {
        this.loginStat = loginStat;
    }

    public void setSelectedCallback(SelectedCallback callback) {
        this.selectedCallback = callback;
    }

    public void setEnableAutoComplete(boolean enable) {
        String last = container == null ? null : container.getCountryCode();
        if (enable && last != null && !last.isEmpty()) {
            textView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line,
                    new String[]{last}));
        } else {
            textView.setAdapter(null);
        }
    }

    public void setMaxTextLength(int length) {
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }
}
