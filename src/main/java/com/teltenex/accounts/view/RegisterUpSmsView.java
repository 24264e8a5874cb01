package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;

/** A registration form the member server offers no path for: see UnservedRegisterView. */
public class RegisterUpSmsView extends UnservedRegisterView {

    public RegisterUpSmsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
