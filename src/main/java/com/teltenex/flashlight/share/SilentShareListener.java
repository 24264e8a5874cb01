/*
 * Overrides success, error and cancel with empty bodies, so QQ callbacks through this listener
 * leave the page open and report nothing.
 */
package com.teltenex.flashlight.share;

import com.tencent.tauth.UiError;

import org.json.JSONObject;

class SilentShareListener extends ShareActivity.ShareUiListener {
	final ShareActivity shareActivity;

	SilentShareListener(ShareActivity shareActivity) {
		shareActivity.super();
		this.shareActivity = shareActivity;
	}

	@Override
	protected void onSuccess(JSONObject response) {
	}

	@Override
	public void onError(UiError uiError) {
	}

	@Override
	public void onCancel() {
	}
}
