/*
 * Shows the signed-in user's avatar, name and VIP state, lists member products in a horizontal
 * list, and starts payment for the product the adapter marks as selected. onCreate builds the
 * views and the empty product list, then loadUserInfo hands that list and the shared handler to
 * MemberDataLoader. Later work arrives as handler messages: 2 fills the list and enables the
 * button, 1 puts the button into a reload state, 243/244/247 show errors, 242 carries a payment
 * result map, 3 forces logout and 10 re-reads the account. Results flagged on WXPayEntryActivity
 * are picked up in onResume. Payment results from both the 242 path and the onResume path query
 * the order id held by PayHelper.
 */
package com.taltedex.droidzou.newflashlightrevision.commonVip;

import utils.DisplayUtils;
import utils.ImageTransform;
import utils.StringUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.wxapi.WXPayEntryActivity;

import adapter.MemberAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.MemberProduct;
import model.PayResult;

import pay.MemberDataLoader;
import pay.PayHelper;

import m2.d_2;

import dialog.BottomDialog;

import account.Account;
import account.AccountManager;

/**
 * 用户信息界面
 *
 */
public class BuyMemberActivity extends Activity implements View.OnClickListener {

    public ImageView headPortraitView;
    public TextView userIdText;

    public AccountManager userManager;
    public Account userInfo;

    public RecyclerView recyclerView;

    // 适配器
    public MemberAdapter memberAdapter;
    /**
     * Created empty in initRecyclerView and passed by reference to MemberDataLoader.load. It is
     * wrapped by a new MemberAdapter only when message 2 arrives.
     */
    public List<MemberProduct> memberList;
    public TextView vipButton;
    public View vipDecorateView;
    public TextView vipTipText;

    public TextView vipInfoText;

    /**
     * Set true only by message 1. While it is true, a tap on the VIP button reloads product data
     * instead of paying. The reload sets it back to false.
     */
    public boolean canPay = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setStatusBar(this, 0);
        setContentView(R.layout.activity_user_info);

        // The order matters: initViews creates memberList and the views that loadUserInfo writes
        // to and passes to MemberDataLoader.
        initViews();
        loadUserInfo();

        // Default result for the caller. It is replaced by 0xa only after a matching result in
        // onActivityResult.
        setResult(0);

    }

    private void initRecyclerView() {
        memberList = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        // No adapter is attached here. The list stays empty until message 2 sets one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    // 初始化所有视图
    private void initViews() {
        findViewById(R.id.btn_return).setOnClickListener(this);
        vipTipText = (TextView) findViewById(R.id.vip_tip_text);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        vipButton = (TextView) findViewById(R.id.vip_button);
        vipDecorateView = findViewById(R.id.vip_decorate);

        vipButton.setOnClickListener(this);
        // Stays disabled until message 1 or 2 enables it. Until then no tap on the button reaches
        // the pay or reload branch.
        vipButton.setEnabled(false);

        headPortraitView = (ImageView) findViewById(R.id.head_portrait);
        userIdText = (TextView) findViewById(R.id.user_id);
        vipInfoText = (TextView) findViewById(R.id.vip_info);

        initRecyclerView();

        // Reads the account through its own AccountManager, so it works before loadUserInfo has
        // set userInfo.
        updateExpireText();

    }

    // 更新vip状态
    private void updateVipStatus() {

        // Uses userInfo, so userInfo must have been loaded first, either by loadUserInfo or by
        // message 10.
        boolean isLogin = AccountManager.isLogin(this);
        if (isLogin) {

            if (userInfo.getVipExpireTime() > System.currentTimeMillis()) {
                vipInfoText.setText(getString(R.string.vip_10));
                vipDecorateView.setVisibility(View.VISIBLE);
            } else {
                vipInfoText.setText(getString(R.string.vip_11));
                vipDecorateView.setVisibility(View.INVISIBLE);
            }

        } else {
            vipInfoText.setText(getString(R.string.vip_9));
            vipDecorateView.setVisibility(View.INVISIBLE);
        }


    }

    // 刷新过期时间
    private void updateExpireText() {
        // 判断用户是否登录
        if (!AccountManager.isLogin(this)) {
            vipTipText.setText(R.string.vip_20);
            return;
        }
        AccountManager accountManager = new AccountManager(this);
        Account account = accountManager.getAccount();

        // Remaining VIP time in milliseconds. A value of zero or below means expired or never
        // bought.
        long c = account.getVipExpireTime() - System.currentTimeMillis();

        if (c <= 0) {
            vipTipText.setText(R.string.vip_20);
            return;
        }

        String text;
        // 86400000 ms is one day and 3600000 ms is one hour, and integer division truncates. For
        // example, c = 216000000 (2.5 days) shows 2 with vip_22, and c = 19800000 (5.5 hours)
        // shows 5 with vip_expire. Under one hour the text shows 0.
        if (c >= 86400000) {
            text = getString(R.string.vip_21) + (c / 86400000) + getString(R.string.vip_22);
        } else {
            text = getString(R.string.vip_21) + (c / 3600000) + getString(R.string.vip_expire);
        }

        vipTipText.setText(text);

    }

    // 加载用户信息
    @SuppressLint("CheckResult")
    public void loadUserInfo() {

        // Starts loading products before the account is read. Its outcome comes back later as
        // handler messages 1 or 2.
        MemberDataLoader.load(this, handler, memberList);

        userManager = new AccountManager(this);
        userInfo = userManager.getAccount();

        // An empty portrait string gets the built-in default image. A string containing "http"
        // takes the d_2 chain. Any other value is treated as a field name.
        if (StringUtils.isEmpty(userInfo.getHeadPortrait())) {
            headPortraitView.setImageResource(R.drawable.account_head_portrait5);
        } else {

            if (userInfo.getHeadPortrait().contains("http")) {

                d_2.a(this).a(userInfo.getHeadPortrait())
                        .b(new ImageTransform(this))
                        .c(headPortraitView.getDrawable())
                        .b(false)
                        .h()
                        .a(headPortraitView);
            } else {

                try {
                    // Looks up a public static int field, named by the portrait string, on the
                    // class loaded by that name. Its value is used as the drawable resource id.
                    Class clazz = Class.forName("u4.b$f");
                    Field field = clazz.getField(userInfo.getHeadPortrait());
                    int resource = field.getInt(field);
                    headPortraitView.setImageResource(resource);
                } catch (Exception e) {
                    headPortraitView.setImageResource(R.drawable.account_head_portrait5);
                }

            }
        }

        // The nickname is shown when present; otherwise the user id is shown.
        if (!StringUtils.isEmpty(userInfo.getNickName())) {
            userIdText.setText(userInfo.getNickName());
        } else {
            userIdText.setText(userInfo.getUserId());
        }

        updateVipStatus();
    }

    // 点击事件
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 返回按钮
            case R.id.btn_return:
                onBackPressed();
                break;
            // vip按钮
            case R.id.vip_button:
                if (canPay) {
                    // 重新加载会员数据
                    vipButton.setEnabled(false);
                    canPay = false;
                    vipButton.setText(getString(R.string.vip_6));
                    MemberDataLoader.load(this, handler, memberList);
                    Toast.makeText(this, getString(R.string.vip_4), Toast.LENGTH_SHORT).show();
                } else {

                    // The product comes from memberAdapter, which exists only after message 2. A
                    // null selection only shows a toast.
                    MemberProduct info = memberAdapter.getSelectedProduct();
                    if (null == info) {
                        Toast.makeText(this, getString(R.string.vip_7), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The READ_PHONE_STATE check runs only on API 23 and above. Older versions go
                    // straight to the pay call at the end.
                    if (Build.VERSION.SDK_INT >= 23) {
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.READ_PHONE_STATE);
                        // Once the explanation dialog's button has cleared showPermissionDialog,
                        // this whole block is skipped and payment proceeds even without the
                        // permission.
                        if (showPermissionDialog && permissionCheck != PackageManager.PERMISSION_GRANTED) {// 没有权限
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                                // 向用户解释需要这个权限的原因
                                final View content = LayoutInflater.from(this).inflate(R.layout.theme_download_member_notice, null);
                                TextView positiveTv = (TextView) content.findViewById(R.id.theme_positive);
                                TextView contentText = (TextView) content.findViewById(com.solrevo.adsdk.R.id.content);
                                contentText.setText(R.string.pay_permission);
                                positiveTv.setText(R.string.th_16);
                                final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.commentCustomDialog_1).create();
                                positiveTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Request code 0x60 is matched in
                                        // onRequestPermissionsResult, which then starts payment.
                                        // Clearing the flag stops a later tap from showing this
                                        // dialog again.
                                        ActivityCompat.requestPermissions(BuyMemberActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0x60);
                                        showPermissionDialog = false;
                                        alertDialog.dismiss();

                                    }
                                });
                                int w = ViewGroup.LayoutParams.MATCH_PARENT;
                                int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, h);
                                // The dialog is 86% of the screen width. For example, 1080 px
                                // gives Math.round(928.8) = 929 px.
                                lp.width = Math.round(0.86f * getResources().getDisplayMetrics().widthPixels);
                                alertDialog.show();
                                // The custom view and size are set on the dialog's window only
                                // after show().
                                alertDialog.getWindow().setContentView(content, lp);
                                return;
                            } else {
                                // 不需要解释使用场景，直接支付
                                PayHelper.pay(this, handler, 1, getString(R.string.pay_title), info.price, info.detail);
                            }
                            return;
                        }

                    }
                    // Reached on API below 23, when the permission is granted, or after
                    // showPermissionDialog was cleared.
                    PayHelper.pay(this, handler, 1, getString(R.string.pay_title), info.price, info.detail);

                }
                break;

        }

    }

    /**
     * Starts true. It is cleared only when the user taps the explanation dialog's button, so the
     * rationale dialog is shown at most once per activity instance.
     */
    public boolean showPermissionDialog = true;

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so the custom exit animation replaces the default one.
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    // 消息回调
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Runs on the thread that constructed the activity, so every branch may touch views
            // directly.
            switch (msg.what) {
                case 243:
                case 244:
                case 247:
                    // A null or empty message object falls back to the generic th_7 text.
                    if (null != msg.obj && !TextUtils.isEmpty(msg.obj.toString())) {
                        PayHelper.showMessage(BuyMemberActivity.this, msg.obj.toString());
                    } else {
                        PayHelper.showMessage(BuyMemberActivity.this, getString(R.string.th_7));
                    }
                    break;
                // 支付宝支付结果
                case 242:
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    PayResult alipayResult = new PayResult(map);
                    // An order query starts only when the result status equals "9000" and
                    // PayHelper still holds an order id. Anything else shows th_6.
                    if (TextUtils.equals(alipayResult.getResultStatus(), "9000") && !TextUtils.isEmpty(PayHelper.getOrderId())) {
                        // Reads the adapter's selection at the time the result arrives, so the
                        // product queried is whichever one is selected then.
                        MemberProduct info = memberAdapter.getSelectedProduct();
                        PayHelper.queryOrder(BuyMemberActivity.this, handler, info.productId, PayHelper.getOrderId(), getString(R.string.th_6));
                    } else {
                        PayHelper.showMessage(BuyMemberActivity.this, getString(R.string.th_6));
                    }

                    break;
                // 显示 vip 按钮
                case 2:
                    vipButton.setEnabled(true);
                    // A new adapter replaces any earlier one each time message 2 arrives. The
                    // adapter is also given vipButton.
                    memberAdapter = new MemberAdapter(BuyMemberActivity.this, memberList, vipButton);
                    recyclerView.setAdapter(memberAdapter);
                    BuyMemberActivity.this.memberAdapter.refresh();

                    break;
                case 1:
                    vipButton.setEnabled(true);
                    // Switches the button into reload mode. See onClick, where canPay true reloads
                    // instead of paying.
                    canPay = true;
                    vipButton.setText(getString(R.string.vip_5));
                    Toast.makeText(BuyMemberActivity.this, getString(R.string.vip_1), Toast.LENGTH_SHORT).show();
                    break;

                // 提示重新登录
                case 3:
                    AccountManager accountManager = new AccountManager(BuyMemberActivity.this);
                    // The dialog cannot be cancelled, so one of the two buttons must be chosen.
                    // Both log out and broadcast the logout action.
                    new BottomDialog.Builder(BuyMemberActivity.this).setTitle("提示")
                            .setMessage(getResources().getString(R.string.relogin)).setCancelable(false)
                            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    accountManager.logout();
                                    sendBroadcast(new Intent("doudou.action.account.logout"));
                                    Intent intent = new Intent(BuyMemberActivity.this, LoginActivity.class);
                                    // Only the positive button opens LoginActivity. The negative
                                    // button just closes this screen.
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                                }
                            }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    accountManager.logout();
                                    sendBroadcast(new Intent("doudou.action.account.logout"));
                                    finish();
                                    overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                                }
                            }).create().show();

                    break;
                // 刷新账号信息
                case 10:
                    // A fresh AccountManager is used so both status views reflect the stored
                    // account after a purchase.
                    userManager = new AccountManager(BuyMemberActivity.this);
                    userInfo = userManager.getAccount();
                    updateVipStatus();
                    updateExpireText();
                    break;

            }

            return true;
        }
    });

    // 申请权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Payment starts here for any grant result, so a denied request still pays as long as a
        // product is selected.
        if (requestCode == 0x60) {
            MemberProduct info = memberAdapter.getSelectedProduct();
            if (null != info) {
                PayHelper.pay(this, handler, 1, getString(R.string.pay_title), info.price, info.detail);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0xf8 with result 0xa counts. 0xa is 10, so the message sent below hits the
        // account-refresh case in the handler.
        if (requestCode == 0xf8 && resultCode == 0xa) {
            setResult(0xa);
            PayHelper.onPaySuccess(this, memberAdapter.getSelectedProduct().productId);
            handler.sendEmptyMessage(0xa);
        }
    }

    @Override
    public synchronized void onResume() {
        super.onResume();

        // The static flag is reset before it is handled, so each flagged result is processed once
        // even if onResume runs again.
        if (WXPayEntryActivity.paySuccess) {
            WXPayEntryActivity.paySuccess = false;
            if (!TextUtils.isEmpty(PayHelper.getOrderId())) {
                MemberProduct info = memberAdapter.getSelectedProduct();
                // Uses the adapter's current selection for the product id, together with the order
                // id held by PayHelper.
                PayHelper.queryOrder(this, handler, info.productId, PayHelper.getOrderId(), getString(R.string.th_6));
            } else {
                PayHelper.showMessage(BuyMemberActivity.this, getString(R.string.th_6));
            }

        } else if (WXPayEntryActivity.payFailed) {
            WXPayEntryActivity.payFailed = false;
            PayHelper.showMessage(BuyMemberActivity.this, getString(R.string.th_6));
        }

    }

}
