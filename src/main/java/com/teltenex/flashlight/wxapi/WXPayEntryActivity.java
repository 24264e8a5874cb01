package com.teltenex.flashlight.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Callback activity for WeChat Pay answers. It records the outcome in the static flags that the
 * paying screen reads (and clears) when it resumes, then closes itself.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static boolean paySuccess;
    public static boolean payFailed;
    public static boolean payCanceled;

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                paySuccess = true;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                payCanceled = true;
            } else {
                payFailed = true;
            }
        }
        finish();
    }
}
