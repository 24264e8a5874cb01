/*
 * QQ listener whose error, completion and cancel callbacks all do nothing, so unlike the base
 * listener it never closes the activity.
 */
package com.taltedex.droidzou.newflashlightrevision.share;

import org.json.JSONObject;

import qq.UiError;

public class SilentShareListener extends ShareActivity.ShareListener {

    final ShareActivity shareActivity;

    public SilentShareListener(ShareActivity shareActivity) {
        shareActivity.super();
        this.shareActivity = shareActivity;
    }

    @Override
    public void onError(UiError arg0) {
    }

    @Override
    public void handleComplete(JSONObject response) {
    }

    @Override
    public void onCancel() {
    }
}
