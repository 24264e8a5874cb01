/*
 * Receives the result of a Weibo share. onCreate builds and registers the share API and passes it
 * the launching intent, and onNewIntent passes later intents to the same object. The SDK answers
 * through onResponse, which shows a toast for the outcome and closes the activity.
 */
package com.taltedex.droidzou.newflashlightrevision.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.teltenex.flashlight.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WBEntryActivity extends Activity implements IWeiboHandler.Response {

    public IWeiboShareAPI shareApi;

    /**
     * Creates the API lazily if it is still null. It then returns false with a toast when the
     * Weibo app is missing, and true otherwise.
     */
    public boolean checkWeiboInstalled() {
        if (shareApi == null) {

            shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            shareApi.registerApp();
            shareApi.handleWeiboResponse(getIntent(), this);
        }
        if (shareApi != null) {
            if (!shareApi.isWeiboAppInstalled()) {
                Toast.makeText(this, R.string.not_installed_sina, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        shareApi.registerApp();
        shareApi.handleWeiboResponse(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, which checkWeiboInstalled
        // hands to the SDK if it ever rebuilds the API.
        setIntent(intent);
        shareApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {

        if (baseResponse != null) {
            String msg = null;
            // Codes 0, 1 and 2 map to the share succeeded, cancelled and failed messages. Any
            // other code leaves msg null, so no toast appears. finish still runs in every case,
            // including a null response.
            switch (baseResponse.errCode) {
                case 0:
                    msg = "分享成功";
                    break;
                case 1:
                    msg = "分享取消";
                    break;
                case 2:
                    msg = "分享失败";
                    break;
            }
            if (msg != null) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }

        finish();
    }
}
