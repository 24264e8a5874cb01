package com.teltenex.flashlight.lifeServices;

import android.view.View;

import com.teltenex.flashlight.R;

import app.common.ToastUtils;

/**
 * The life query screens bound by ButterKnife, in the style of HoroscopePairingActivity: the binding
 * routes the back and query buttons to {@link #onViewClicked}, the back button slides out, the messages
 * are ToastUtils toasts and a failure says "查询内容失败".
 */
public abstract class LifeBoundQueryActivity extends LifeQueryActivity {

    public void onViewClicked(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
        } else {
            query();
        }
    }

    @Override
    protected String failureMessage() {
        return "查询内容失败";
    }

    @Override
    protected void toast(String message) {
        ToastUtils.showToast(this, message);
    }
}
