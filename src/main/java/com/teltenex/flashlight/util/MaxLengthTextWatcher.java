/*
 * Text watcher that caps an EditText at maxLength characters and shows the current count as
 * "n/300" in an optional counter view. Only afterTextChanged acts; the other two callbacks do
 * nothing.
 */
package com.teltenex.flashlight.util;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MaxLengthTextWatcher implements TextWatcher {
    private TextView counterView;
    private int maxLength;
    private Context context;
    private EditText editText;
    
    public MaxLengthTextWatcher(Context context, EditText editText, 
            int maxLength, TextView counterView) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
        this.counterView = counterView;
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 空实现
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 空实现
    }
    
    @Override
    public void afterTextChanged(Editable editable) {
        int len = editable.length();
        if (len > maxLength) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            String newStr = str.substring(0, maxLength);
            // setText fires this watcher again; the new length equals maxLength, so the re-entry
            // takes the else branch and stops there.
            editText.setText(newStr);
            int newLen = newStr.length();
            // Keeps the caret where it was unless that lies past the cut, e.g. pasting up to 305
            // characters with the caret at 305 and a limit of 300 leaves it at 300.
            if (selEndIndex > newLen) selEndIndex = newLen;
            Selection.setSelection(editText.getText(), selEndIndex);
            Toast.makeText(context, "文字数不能超过  " + maxLength, Toast.LENGTH_SHORT).show();
            if (counterView == null) return;
            // The denominator is fixed at 300 whatever maxLength is.
            counterView.setText(maxLength + "/300");
        } else {
            if (counterView == null) return;
            counterView.setText(len + "/300");
        }
    }
}
