package com.teltenex.accounts.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The input of an SMS code: one field of 6 digits. Each change typed is reported; the sixth digit
 * also reports the code finished.
 */
public class VerifyCodeView extends LinearLayout {

    public static final int CODE_LENGTH = 6;

    public interface OnCodeFinishListener {
        void onCodeChanged(View view, String code);

        void onCodeFinished(View view, String code);
    }

    private final EditText codeEdit;
    private OnCodeFinishListener listener;
    private boolean clearing;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        codeEdit = new EditText(context);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        codeEdit.setHint(com.teltenex.flashlight.R.string.accounts_code_hint);
        codeEdit.setSingleLine(true);
        addView(codeEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null || clearing) {
                    return;
                }
                String code = s.toString();
                listener.onCodeChanged(VerifyCodeView.this, code);
                if (code.length() == CODE_LENGTH) {
                    listener.onCodeFinished(VerifyCodeView.this, code);
                }
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return codeEdit;
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        codeEdit.setOnKeyListener(l);
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        return codeEdit.requestFocus(direction, previouslyFocusedRect);
    }

    /** Empties the field without reporting it: the code last typed stays with the listener. */
    public void clear() {
        clearing = true;
        codeEdit.setText("");
        clearing = false;
    }

    public void clearCode() {
        clear();
    }
}
