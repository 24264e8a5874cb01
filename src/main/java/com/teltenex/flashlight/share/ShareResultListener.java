/*
 * Handles QQ share outcomes: completion reports the task and toasts success, errors toast failure,
 * and all but a warning close the page. Overriding onComplete skips the base JSONObject cast.
 */
package com.teltenex.flashlight.share;

import android.widget.Toast;

import com.tencent.tauth.UiError;

class ShareResultListener extends ShareActivity.ShareUiListener {
	final ShareActivity shareActivity;

	ShareResultListener(ShareActivity shareActivity) {
		shareActivity.super();
		this.shareActivity = shareActivity;
	}

	@Override
	public void onComplete(Object response) {
		shareActivity.reportTaskFinish();
		Toast.makeText(shareActivity, "分享成功", Toast.LENGTH_SHORT).show();
		shareActivity.finish();
	}

	@Override
	public void onCancel() {
		shareActivity.finish();
	}

	@Override
	public void onError(UiError uiError) {
		Toast.makeText(shareActivity, "分享失败", Toast.LENGTH_SHORT).show();
		shareActivity.finish();
	}
}
