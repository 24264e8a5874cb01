/*
 * Shows the signed-in user's profile and VIP status and lets them pick a membership card and pay
 * for it. onCreate builds the views, then loadUserInfo asks MemberHelper to fill memberList and
 * fills in the avatar, name and VIP line. Results come back as messages to the shared handler,
 * which builds the card adapter, marks a purchase done, reports errors, starts payment checks or
 * refreshes the account. Payment outcomes also arrive through onActivityResult and through static
 * flags on WXPayEntryActivity that onResume reads. adapter is assigned only when the member-list
 * message arrives, and each path that reads the selected card depends on it.
 */
package com.teltenex.flashlight.commonVip;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager;
import app.account.ApiUrls;
import app.account.AccountInfo;
import app.common.CircleTransformation;
import app.common.StringUtils;
import app.vip.VipCardAdapter;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.activity.WebViewActivity;
import com.teltenex.accounts.view.CustomDialog;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.util.DeviceUtils;
import com.teltenex.flashlight.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pay.MemberHelper;
import pay.PayHelper;

import model.PayResult;
import model.PurchaseItem;

public class BuyMemberActivity extends Activity implements View.OnClickListener {
    ImageView headPortrait;
    protected TextView userIdText;
    protected TextView vipInfoText;

    /**
     * Set by handler message 1 when a purchase succeeds. While true, the VIP button refreshes
     * membership instead of opening payment, and pressing it clears the flag.
     */
    private boolean orderPaid;
    /**
     * Created empty in initRecyclerView and passed to MemberHelper.fetchMembers. The adapter built
     * in handler message 2 reads this same field.
     */
    protected List<PurchaseItem> memberList;
    protected RecyclerView recyclerView;
    protected VipCardAdapter adapter;
    protected TextView vipButton;
    protected TextView vipTipText;
    protected View vipDecorateView;

    /**
     * Reloaded in loadUserInfo and in handler message 10. updateVipState reads userInfo, so it
     * runs only after one of those has set it.
     */
    AccountInfo userInfo;
    AccountManager accountHelper;

    private boolean initialized = true;

    /**
     * The list scrolls horizontally. setHasFixedSize lets RecyclerView skip re-measuring itself
     * when the adapter contents change.
     */
    private void initRecyclerView() {
        memberList = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initViews() {
        findViewById(R.id.btn_return).setOnClickListener(this);
        vipTipText = findViewById(R.id.vip_tip_text);
        recyclerView = findViewById(R.id.recycler_view);
        vipButton = findViewById(R.id.vip_button);
        vipDecorateView = findViewById(R.id.vip_decorate);
        vipButton.setOnClickListener(this);

        // Stays disabled until handler message 1 or 2 enables it, so the card list is in place
        // before the first press.
        vipButton.setEnabled(false);

        headPortrait = findViewById(R.id.head_portrait);
        userIdText = findViewById(R.id.user_id);
        vipInfoText = findViewById(R.id.vip_info);

        initRecyclerView();
        // Reads the account itself rather than the userInfo field, so it works before loadUserInfo
        // has run.
        updateExpireTip();
    }


    private void updateVipState() {
        boolean hasLoggedIn = AccountManager.hasLoggedInAccount(this);
        // INVISIBLE, not GONE, keeps the decoration's layout space when it is hidden.
        int visibility = View.INVISIBLE;
        if (hasLoggedIn) {
            // Expiry is compared with the current time in milliseconds, so an expiry of zero or
            // one in the past counts as not VIP.
            if (userInfo.getVipExpireTime() > System.currentTimeMillis()) {
                vipInfoText.setText(getString(R.string.vip_10));
                visibility = View.VISIBLE;
            } else {
                vipInfoText.setText("您当前还不是VIP会员");
            }
        } else {
            vipInfoText.setText(getString(R.string.vip_9));
        }
        vipDecorateView.setVisibility(visibility);
    }

    private void updateExpireTip() {
        if (AccountManager.hasLoggedInAccount(this)) {
            AccountManager accountHelper = new AccountManager(this);
            AccountInfo userInfo = accountHelper.getCurrentAccount();
            // Example: 216,000,000 ms left gives 216000000 / 86400000 = 2, so the tip reads vip_21
            // + "2" + vip_22.
            long diff = userInfo.getVipExpireTime() - System.currentTimeMillis();
            String tip = "";
            if (diff > 0) {
                tip = getString(R.string.vip_21);
                if (diff >= 86400000L) {
                    tip += diff / 86400000L;
                    tip += getString(R.string.vip_22);
                } else {
                    // Less than a day left uses whole hours instead: 5,400,000 ms gives 1.
                    // Anything under one hour truncates to 0.
                    tip += diff / 3600000L;
                    tip += getString(R.string.vip_expire);
                }
                vipTipText.setText(tip);
                return;
            }
        }
        // Reached when no one is logged in or the VIP time has run out.
        vipTipText.setText(R.string.vip_20);
    }

    public void loadUserInfo() {
        // Starts the member fetch first. Its reply comes back later as a handler message, after
        // the rest of this method has run.
        MemberHelper.fetchMembers(this, this.handler, memberList);

        // 获取账号信息，更新头像等
        accountHelper = new AccountManager(this);
        userInfo = accountHelper.getCurrentAccount();
        if (!StringUtils.isBlank(userInfo.getHeadPortrait())) {
            // A value containing "http" is loaded as an image URL, cropped to a circle, with the
            // current drawable shown until it loads.
            if (userInfo.getHeadPortrait().contains("http")) {
                Glide.with(this).load(userInfo.getHeadPortrait())
                        .transform(new CircleTransformation(this))
                        .placeholder(headPortrait.getDrawable())
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(headPortrait);
            } else {
                try {
                    // Any other value is treated as a field name in the app's drawable resource
                    // class. The field is static, so the argument to getInt is ignored. Any
                    // failure, such as an unknown name, falls back to the default portrait.
                    Class drawableClass = Class.forName("com.teltenex.flashlight.R$drawable");
                    Field field = drawableClass.getField(userInfo.getHeadPortrait());
                    headPortrait.setImageResource(field.getInt(field));
                } catch (Exception e) {
                    headPortrait.setImageResource(R.drawable.account_head_portrait5);
                }
            }
        } else {
            headPortrait.setImageResource(R.drawable.account_head_portrait5);
        }

        // 获取用户名
        if (!StringUtils.isBlank(userInfo.getNickName())) {
            // Falls back to the user id when the nickname is blank.
            userIdText.setText(userInfo.getNickName());
        } else {
            userIdText.setText(userInfo.getUserId());
        }
        updateVipState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On this request/result pair, result 10 is passed on to this activity's caller, replacing
        // the RESULT_CANCELED set in onCreate. Message 10 then reloads the account.
        if (requestCode == 248 && resultCode == 10) {
            setResult(10);
            PayHelper.showImageDialog(this, adapter.getSelectedCard().orderNo);
            // 开始查询
            handler.sendEmptyMessage(10);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    /**
     * ButterKnife.bind attaches debounced listeners for these three ids. initViews runs afterwards
     * and sets this activity as the listener on btn_return and vip_button, which replaces theirs;
     * pay_agreement_bt keeps the debounced one.
     */
    @OnClick({R.id.btn_return, R.id.vip_button, R.id.pay_agreement_bt})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.pay_agreement_bt:
                String channel = DeviceUtils.getMetaData(this, "BaiduMobAd_CHANNEL");
                // The query text is appended to the returned URL as-is, with no separator added
                // here.
                WebViewActivity.open(BuyMemberActivity.this, ApiUrls.vipAgreementPageUrl() + "source=" + channel + "&aidx=7");
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case R.id.vip_button:
                int resId = R.string.vip_7;
                // After a purchase, a press refetches the members and shows vip_4. The button
                // stays disabled until message 2 arrives again.
                if (orderPaid) {
                    vipButton.setEnabled(false);
                    orderPaid = false;
                    vipButton.setText(getString(R.string.vip_6));
                    // 刷新会员
                    MemberHelper.fetchMembers(this, BuyMemberActivity.this.handler, memberList);
                    resId = R.string.vip_4;
                } else {
                    // With no selected card, control falls through to the vip_7 toast. With a
                    // card, the popup opens and no toast is shown.
                    PurchaseItem selectedCard = adapter.getSelectedCard();
                    if (selectedCard != null) {
                        PayHelper.showPayPopup(this, handler, 1, getString(R.string.pay_title),
                                selectedCard.amount, selectedCard.description);
                        return;
                    }
                }
                Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.setStatusBarColor(this, 0);
        // The layout must be set before bind and findViewById. initViews must run before
        // loadUserInfo, which needs memberList and the views.
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        initViews();

        loadUserInfo();
        // This is the default result. onActivityResult overrides it with 10 after a payment.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pay popup opens for this request code whatever grantResults hold.
        if (requestCode == 96) {
            PurchaseItem selectedCard = adapter.getSelectedCard();
            if (selectedCard != null) {
                PayHelper.showPayPopup(this, handler, 1, getString(R.string.pay_title),
                        selectedCard.amount, selectedCard.description);
            }
        }
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();
        // Each static flag is cleared before it is handled, so one payment outcome is acted on
        // only once.
        if (WXPayEntryActivity.paySuccess) {
            WXPayEntryActivity.paySuccess = false;
            if (!TextUtils.isEmpty(PayHelper.getLastOrderId())) {
                PurchaseItem selectedCard = adapter.getSelectedCard();
                PayHelper.startPaymentStatusCheck(this, handler,
                        selectedCard.orderNo, PayHelper.getLastOrderId(),
                        getString(R.string.th_6));
            } else {
                PayHelper.showToast(this, getString(R.string.th_6));
            }
        } else if (WXPayEntryActivity.payCanceled) {
            WXPayEntryActivity.payCanceled = false;
            PayHelper.showToast(this, getString(R.string.th_6));
        }

    }

    /**
     * The handler is created as a field initializer during construction, before onCreate. It is
     * therefore non-null when loadUserInfo hands it to MemberHelper, and it runs on the looper of
     * the constructing thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 购买成功
                    orderPaid = true;
                    vipButton.setEnabled(true);
                    vipButton.setText(getString(R.string.vip_5));
                    Toast.makeText(BuyMemberActivity.this,
                            getString(R.string.vip_1), Toast.LENGTH_SHORT).show();
                    break;
                case 2: {
                    vipButton.setEnabled(true);
                    // A new adapter is built from memberList each time this message arrives, then
                    // it selects its default card.
                    adapter = new VipCardAdapter(BuyMemberActivity.this, memberList, vipButton);
                    recyclerView.setAdapter(adapter);
                    adapter.selectDefault();
                    break;
                }
                case 3: {
                    // 提示重新登录
                    AccountManager accountHelper = new AccountManager(BuyMemberActivity.this);
                    // The dialog cannot be dismissed by touching outside it. Both buttons clear
                    // the account, broadcast logout and finish; only OK opens LoginActivity.
                    new CustomDialog.Builder(BuyMemberActivity.this).setTitle("提示")
                            .setMessage(getResources().getString(R.string.relogin))
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    accountHelper.clearAccount();
                                    sendBroadcast(new Intent("doudou.action.account.logout"));
                                    Intent intent = new Intent(BuyMemberActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    BuyMemberActivity.this.finish();
                                    overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                                }
                            }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            accountHelper.clearAccount();
                            sendBroadcast(new Intent("doudou.action.account.logout"));
                            BuyMemberActivity.this.finish();
                            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                        }
                    }).create().show();
                    break;
                }
                case 10: {
                    // Rereads the stored account so the VIP line and expiry tip reflect the new
                    // membership.
                    accountHelper = new AccountManager(BuyMemberActivity.this);
                    userInfo = accountHelper.getCurrentAccount();
                    updateVipState();
                    updateExpireTip();
                    break;
                }
                case 247:
                case 243:
                case 244: {
                    // These error codes show the message text carried in obj, or th_7 when obj is
                    // null or empty.
                    if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString()))
                        PayHelper.showToast(BuyMemberActivity.this, getString(R.string.th_7));
                    else
                        PayHelper.showToast(BuyMemberActivity.this, msg.obj.toString());
                    break;
                }
                case 242: {
                    // obj must be a Map<String, String>. A payment check starts only when the
                    // status is "9000" and PayHelper has a last order id; otherwise th_6 is shown.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")
                            && !TextUtils.isEmpty(PayHelper.getLastOrderId())) {
                        PurchaseItem selectedCard = adapter.getSelectedCard();
                        PayHelper.startPaymentStatusCheck(BuyMemberActivity.this, handler,
                                selectedCard.orderNo, PayHelper.getLastOrderId(),
                                getString(R.string.th_6));
                    } else {
                        PayHelper.showToast(BuyMemberActivity.this, getString(R.string.th_6));
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }
    });
}
