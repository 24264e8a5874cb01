package com.taltedex.droidzou.newflashlightrevision.share;

import util.NetworkUtils;

import android.view.View;
import android.widget.Toast;

import com.teltenex.flashlight.R;

/**
 * Click handler for the share entries: with a network available, it stores the tapped view's
 * Integer tag as the selected target, returns if that target's app is unusable, and then starts
 * the share.
 */
public class ShareTargetClickListener implements View.OnClickListener {

    final ShareActivity shareActivity;

    public ShareTargetClickListener(ShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(shareActivity)) {
            Toast.makeText(shareActivity, R.string.please_check_network_status, Toast.LENGTH_LONG).show();
            return;
        }
        // The tag must be an Integer; a view without one fails when it is unboxed.
        shareActivity.setSelectedTarget((Integer) v.getTag());
        if (!shareActivity.isTargetAvailable(shareActivity.getSelectedTarget())) {
            return;
        }
        shareActivity.shareToTarget(shareActivity.getSelectedTarget());
    }
}
