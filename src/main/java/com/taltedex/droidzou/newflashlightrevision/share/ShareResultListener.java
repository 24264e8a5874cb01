/*
 * QQ share listener that reports the result: success reports the task as finished, shows a success
 * toast and closes the activity; an error shows a failure toast and closes; a cancel only closes.
 */
package com.taltedex.droidzou.newflashlightrevision.share;

import android.widget.Toast;

import qq.UiError;

public class ShareResultListener extends ShareActivity.ShareListener {

    final ShareActivity shareActivity;

    public ShareResultListener(ShareActivity shareActivity) {
        shareActivity.super();
        this.shareActivity = shareActivity;
    }

    @Override
    public void onCancel() {
        shareActivity.finish();
    }

    @Override
    public void onError(UiError arg0) {
        Toast.makeText(shareActivity, "分享失败", Toast.LENGTH_SHORT).show();
        shareActivity.finish();
    }

    @Override
    public void onComplete(Object response) {
        ShareActivity.notifyTaskFinished(shareActivity);
        Toast.makeText(shareActivity, "分享成功", Toast.LENGTH_SHORT).show();
        shareActivity.finish();
    }
}
