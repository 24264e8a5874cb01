/*
 * Continues a successful QQ login straight into shareToQq; errors and cancels fall to the base
 * class, which closes the page.
 */
package com.teltenex.flashlight.share;

import org.json.JSONObject;

/**
 * QQ授权到QQ分享
 */
class ShareAuthListener extends ShareActivity.ShareUiListener {
	final ShareActivity shareActivity;

	ShareAuthListener(ShareActivity shareActivity) {
		shareActivity.super();
		this.shareActivity = shareActivity;
	}

	@Override
	protected void onSuccess(JSONObject response) {
		this.shareActivity.shareToQq();
	}
}
