package com.teltenex.accounts.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.teltenex.flashlight.R;

/** The account screens' wait dialog: a spinner and the words of the step under way. */
public class LoadingDialog extends Dialog {

    public interface DismissListener {
        void onDismiss(Dialog dialog);
    }

    private final String message;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.progress_dialog);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_loading_dialog);
        ((TextView) findViewById(R.id.accounts_loading_message)).setText(message);
    }

    public String getMessage() {
        return message;
    }

    public void setDismissListener(final DismissListener listener) {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss(LoadingDialog.this);
            }
        });
    }
}
