/*
 * Shows toasts from one shared Toast built lazily from the toast_view layout, so each call
 * replaces the text of that toast instead of creating a new one. Both show methods initialise it
 * on first use and then only change its text and duration.
 */
package com.teltenex.flashlight.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.flashlight.R;

public class ToastUtils {
    private static Toast toast;
    private static TextView toastText;
    
    private static void initToast(Context context) {
        // Double-checked under the class lock so concurrent first calls build the toast once; the
        // application context means these static fields hold no activity.
        if (toast == null || toastText == null) {
            synchronized (ToastUtils.class) {
                if (toast == null || toastText == null) {
                    View view = LayoutInflater.from(context.getApplicationContext())
                            .inflate(R.layout.toast_view, null);
                    toastText = (TextView) view.findViewById(R.id.toast_text);
                    toast = new Toast(context.getApplicationContext());
                    // Positions it 70 dp above the bottom, converted to pixels by display density,
                    // e.g. 140 px at density 2.0.
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 
                            0, Math.round(context.getResources().getDisplayMetrics().density * 70));
                    toast.setView(view);
                }
            }
        }
    }
    
    public static void showLongToast(Context context, String message) {
        initToast(context);
        toastText.setText(message);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
    
    public static void showShortToast(Context context, String message) {
        initToast(context);
        toastText.setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
