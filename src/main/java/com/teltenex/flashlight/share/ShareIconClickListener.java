/*
 * Gates every share-button tap: with no network it toasts and stops, otherwise it stores the
 * Integer tag as shareType, stops if WeChat is needed but missing, and then dispatches to
 * onShareTypeSelected.
 */
package com.teltenex.flashlight.share;

import android.view.View;
import android.widget.Toast;

import com.teltenex.flashlight.R;

import app.common.NetworkUtils;

class ShareIconClickListener implements View.OnClickListener {
	final ShareActivity shareActivity;

	ShareIconClickListener(ShareActivity shareActivity) {
		this.shareActivity = shareActivity;
	}

	@Override
	public void onClick(View v) {

		if (!NetworkUtils.isNetworkAvailable(shareActivity)) {
			Toast.makeText(shareActivity, R.string.please_check_network_status, Toast.LENGTH_LONG).show();
			return;
		}

		shareActivity.shareType = (Integer) v.getTag();

		if (!shareActivity.checkWeixinAvailable(shareActivity.shareType)) {
			return;
		}
		shareActivity.onShareTypeSelected(shareActivity.shareType);
	}

}
