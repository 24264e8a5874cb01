package com.teltenex.flashlight.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.teltenex.flashlight.ADActivity;
import com.teltenex.flashlight.R;

import app.account.ApiUrls;

/**
 * The visitor-mode notice: before the privacy terms are agreed to, only the flash tab is open; the
 * notice says so and offers the privacy policy.
 */
public class PrivacyDialogHelper {

    public static void showVisitorDialog(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.visitor_title)
                .setMessage(R.string.visitor_message)
                .setPositiveButton(R.string.visitor_ok, null)
                .setNegativeButton(R.string.visitor_policy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, ADActivity.class);
                        intent.putExtra("url", ApiUrls.appPrivacyPageUrl());
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
