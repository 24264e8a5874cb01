/*
 * Listener that opens the QQ share from the owning ShareActivity once a QQ flow reports
 * completion, instead of just closing it.
 */
package com.taltedex.droidzou.newflashlightrevision.share;

import org.json.JSONObject;

public class QqShareListener extends ShareActivity.ShareListener {

    final ShareActivity shareActivity;

    public QqShareListener(ShareActivity shareActivity) {
        // The superclass is an inner class, so it must be built on the enclosing activity.
        shareActivity.super();
        this.shareActivity = shareActivity;
    }

    @Override
    public void handleComplete(JSONObject response) {
        ShareActivity.launchQqShare(shareActivity);
    }
}
