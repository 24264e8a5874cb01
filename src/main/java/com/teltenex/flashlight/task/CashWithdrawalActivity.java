/*
 * Lets the user pick a cash item from a grid and withdraw points to a WeChat or Alipay account.
 * onCreate binds the views, fills the account header, loads the item list and registers a
 * receiver. A tap on wx_pay or ali_pay first checks that the selected item costs no more than
 * userScore, then runs the chosen authorization. WeChat sends a SendAuth request, whose broadcast
 * is turned into MSG_WX_AUTH. Alipay runs AuthTask on a worker thread, then fetchAlipayUser.
 * Either path ends in showWithdrawDialog, whose OK button calls submitWithdraw; authHandler
 * returns async results to the main thread.
 */
package com.teltenex.flashlight.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.bumptech.glide.Glide;
import com.teltenex.accounts.activity.WebViewActivity;
import com.teltenex.accounts.view.CustomDialog;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.widget.MyGridLayoutManager;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.account.WechatUserInfo;

import app.reward.AuthResult;
import app.reward.CashItem;
import app.reward.RewardApi;

import app.callback.AccountInfoCallback;
import app.callback.ActionCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.CircleTransformation;
import app.common.DeviceUtils;
import app.common.NetworkUtils;
import app.common.StringUtils;
import app.common.ToastUtils;

import com.google.gson.reflect.TypeToken;

import app.callback.AuthCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CashWithdrawalActivity extends Activity {
    /**
     * Message codes for authHandler; handleMessage also handles codes 1 and 2, which are kept
     * distinct from these three.
     */
    public static final int MSG_ALI_AUTH = 11;
    public static final int MSG_WX_AUTH = 12;
    public static final int MSG_USER_INFO_FAILED = 13;
    @BindView(R.id.task_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.my_integral)
    TextView name;
    @BindView(R.id.score_text)
    TextView scoreText;
    @BindView(R.id.withdraw_score_text)
    TextView withdrawScoreText;
    @BindView(R.id.ps_text)
    TextView psText;
    @BindView(R.id.wx_pay)
    TextView wxPay;
    @BindView(R.id.ali_pay)
    TextView aliPay;
    @BindView(R.id.withdrawal_layout)
    RelativeLayout withdrawalLayout;

    /**
     * Built over the same itemList instance, so flipping an item's selected flag and calling
     * notifyDataSetChanged is enough to redraw the grid.
     */
    CashWithdrawalItemAdapter adapter;

    /**
     * This one list object is shared by the adapter, RewardApi.loadCommodityList and AuthHandler's
     * list-loaded case, so it is mutated in place and never replaced.
     */
    List<CashItem> itemList = new ArrayList<>();
    CustomDialog dialog;
    /**
     * Index into itemList of the chosen item; every path that reads it first returns when
     * itemList.size() <= selectedIndex.
     */
    int selectedIndex = 0;
    /**
     * Parsed from the account's available score and compared against CashItem.score before either
     * authorization starts; 0 when blank or not an integer.
     */
    int userScore = 0;
    /**
     * Points unit shown in the labels; replaced by the account name with "我的" removed when that
     * name is not blank.
     */
    String withdrawName = "豆豆";
    RewardApi withdrawManager;

    /**
     * -1 before any choice, 1 after a WeChat tap, 2 after an Alipay tap;
     * onRequestPermissionsResult uses it to rerun the same flow.
     */
    int payType = -1;
    IWXAPI wxApi;
    /**
     * Last authorized account, set by MSG_WX_AUTH or a successful fetchAlipayUser and reused by
     * submitWithdraw to show the submitted dialog.
     */
    WechatUserInfo userInfo;
    private boolean enabled = true;
    /**
     * Created during field initialization on the main thread, so its messages are handled on the
     * main looper.
     */
    AuthHandler authHandler = new AuthHandler(this);

    /**
     * With an item of score 500 and userScore 300 this only toasts; a null item passes the check.
     * Otherwise it asks the server for an Alipay auth string.
     */
    private void startAlipayWithdraw() {
        if (itemList == null) {
            return;
        }
        if (itemList.size() <= selectedIndex) {
            return;
        }
        CashItem cashItem = itemList.get(selectedIndex);
        if (cashItem != null && cashItem.score > userScore) {
            Toast.makeText(CashWithdrawalActivity.this, "您积分不够", Toast.LENGTH_SHORT).show();
            return;
        }
        withdrawManager.getAliAuthInfo(new AuthCallback() {
            // A failed auth-info request is silent and leaves the screen unchanged.
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(String authInfo) {
                // A blank auth string also stops here without any message.
                if (!StringUtils.isBlank(authInfo)) {
                    alipayAuth(authInfo);
                }
            }
        });
    }

    /**
     * Turns an Alipay auth code into a user. The server JSON keys avatar, nick_name and user_id
     * map to head image, nickname and openId. On success the result is stored in userInfo and the
     * confirm dialog opens in Alipay mode.
     */
    private void fetchAlipayUser(String authCode) {
        withdrawManager.getAliUserInfo(authCode, new AuthCallback() {
            @Override
            public void onFailure() {
                // Both a failed request and incomplete data post MSG_USER_INFO_FAILED, so the
                // toast is shown from the main thread.
                authHandler.sendEmptyMessage(MSG_USER_INFO_FAILED);
            }

            @Override
            public void onSuccess(String result) {
                if (!StringUtils.isBlank(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        WechatUserInfo userInfo = new WechatUserInfo();
                        if (json.has("avatar")) {
                            userInfo.setHeadImageUrl(json.getString("avatar"));
                        }

                        if (json.has("nick_name")) {
                            userInfo.setNickname(json.getString("nick_name"));
                        }

                        if (json.has("user_id")) {
                            userInfo.setOpenId(json.getString("user_id"));
                        }

                        // All three fields are required; the user_id in openId is later sent as
                        // the aliPayOpenId of the withdrawal.
                        if (StringUtils.isBlank(userInfo.getHeadImageUrl())
                                || StringUtils.isBlank(userInfo.getNickname())
                                || StringUtils.isBlank(userInfo.getOpenId())) {
                            authHandler.sendEmptyMessage(MSG_USER_INFO_FAILED);
                            return;
                        }
                        CashWithdrawalActivity.this.userInfo = userInfo;
                        showWithdrawDialog(userInfo, false, false);
                    } catch (JSONException e) {
                        // Malformed JSON is only logged, with no toast and no dialog.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * authV2 blocks until the Alipay flow returns, so it runs on a new thread. Its result map
     * travels as msg.obj with what = MSG_ALI_AUTH and is parsed by AuthHandler.
     */
    private void alipayAuth(final String authInfo) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                AuthTask authTask = new AuthTask(CashWithdrawalActivity.this);
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = MSG_ALI_AUTH;
                msg.obj = result;
                authHandler.sendMessage(msg);

            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    private void initWithdrawManager() {
        withdrawManager = new RewardApi(CashWithdrawalActivity.this);
        // Given authHandler and itemList; AuthHandler's case 2, commented as list loaded,
        // refreshes the grid from that list.
        RewardApi.loadCommodityList(CashWithdrawalActivity.this, authHandler, itemList);

    }

    /**
     * Must run after ButterKnife.bind because it writes the bound TextViews and RecyclerView. For
     * a name "我的豆豆" and available score "120", withdrawName becomes "豆豆" and the label reads
     * "(可提现120个豆豆)".
     */
    private void initViews() {

        AccountManager accountManager = new AccountManager(CashWithdrawalActivity.this);
        AccountInfo account = accountManager.getCurrentAccount();
        if (account != null) {
            name.setText(account.getName());
            psText.setText(account.getSignature());
            scoreText.setText(account.getScore());
            // A blank or non-integer available score counts as 0.
            try {
                userScore = Integer.valueOf(account.getAvailableScore());
            } catch (NumberFormatException e) {
                userScore = 0;
            }
            if (!StringUtils.isBlank(account.getName())) {
                withdrawName = account.getName().replace("我的", "");
            }
            // A blank available score is shown as 0, matching the userScore of 0 set above.
            String score = !StringUtils.isBlank(account.getAvailableScore()) ? account.getAvailableScore() : "0";
            withdrawScoreText.setText("(可提现" + score + "个" + withdrawName + ")");
        }
        // The adapter receives withdrawName at construction, after the account name has been
        // applied.
        adapter = new CashWithdrawalItemAdapter(this, itemList, withdrawName);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        // Three columns with scrolling turned off.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, 3);
        layoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Single selection: tapping position 2 of 3 items clears items 0 and 1, sets item 2 and
        // stores 2 in selectedIndex for the next withdrawal.
        adapter.setOnItemClickListener(new CashWithdrawalItemAdapter.OnWithdrawalClickListener() {
            @Override
            public void onItemClick(int position) {
                CashItem taskItem;
                for (int i = 0; i < itemList.size(); i++) {
                    taskItem = itemList.get(i);
                    if (i == position) {
                        selectedIndex = position;
                        taskItem.selected = true;
                    } else {
                        taskItem.selected = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Explains why READ_PHONE_STATE is needed; OK requests it with code 96, which
     * onRequestPermissionsResult matches to rerun the flow in payType.
     */
    private void showPermissionDialog() {
        final AlertDialog alertDialog;
        View view = LayoutInflater.from(this).inflate(R.layout.theme_download_member_notice, null);
        TextView tv_positive;
        TextView tv_content;

        tv_content = (TextView) view.findViewById(R.id.content);
        tv_positive = (TextView) view.findViewById(R.id.theme_positive);
        tv_content.setText(R.string.task_permission);
        tv_positive.setText(R.string.alert_dialog_ok);
        alertDialog = new AlertDialog.Builder(CashWithdrawalActivity.this, R.style.commentCustomDialog_1).create();
        tv_positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityCompat
                        .requestPermissions(
                                CashWithdrawalActivity.this,
                                new String[]{android.Manifest.permission.READ_PHONE_STATE},
                                96);
                alertDialog.dismiss();
            }
        });
        // 160 dp converted to pixels by density, and 86% of the screen width; on a 1080 px wide
        // screen 928.8 rounds to 929.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (160 * DeviceUtils.getDensity(this)));
        params.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.86f);
        alertDialog.show();
        // Set after show(), so the custom view with these params replaces the content the
        // AlertDialog creates when first shown.
        alertDialog.getWindow().setContentView(view, params);
    }

    /**
     * Set true whenever a withdraw dialog is built and set false only by its cancel listener.
     */
    boolean dialogShowing = false;

    /**
     * isWeChat true means WeChat and false means Alipay. submitted true shows the "submitted" state,
     * where cancel opens the records and ok only closes the dialog.
     */
    private void showWithdrawDialog(final WechatUserInfo info, final boolean isWeChat, final boolean submitted) {
        dialogShowing = true;
        // Each call builds a new CustomDialog and overwrites the field, so the button listeners
        // act on the dialog of that call.
        dialog = new CustomDialog(this, R.style.customAlertDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.task_cash_withdrawal_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        ImageView headPortraitImageView = (ImageView) view.findViewById(R.id.head_portrait);
        // Loads the avatar URL cropped to a circle, with a default head image until it arrives.
        Glide.with(CashWithdrawalActivity.this)
                .load(info.getHeadImageUrl())
                .transform(new CircleTransformation(CashWithdrawalActivity.this))// 设置图片圆形显示
                .placeholder(R.drawable.account_head_portrait5)
                .skipMemoryCache(false)
                .dontAnimate()
                .into(headPortraitImageView);

        ImageView logo = (ImageView) view.findViewById(R.id.login_logo); // 登录平台
        logo.setBackgroundResource(isWeChat ? R.drawable.task_wx_icon : R.drawable.task_ali_icon);

        TextView nameTextView = (TextView) view.findViewById(R.id.name);
        nameTextView.setText(info.getNickname());

        TextView descText = (TextView) view.findViewById(R.id.desc);
        // Three texts: submitted, about to withdraw to WeChat, or about to withdraw to Alipay.
        descText.setText(submitted ? "提现申请已提交，请等待平台确认" : (isWeChat ? "即将提现到您的微信账号" : "即将提现到您的支付宝账号"));

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setText(submitted ? "查看记录" : "取消");

        // Always closes the dialog; only in submitted mode it also opens ScoreDetailedActivity
        // with score_type 3 as the withdrawal record.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (submitted) {
                    // 跳转提现记录
                    Intent intent = new Intent(CashWithdrawalActivity.this, ScoreDetailedActivity.class);
                    intent.putExtra("score_type", 3);
                    startActivity(intent);
                    CashWithdrawalActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                }
            }
        });

        TextView ok = (TextView) view.findViewById(R.id.ok);
        // In confirm mode the same openId field goes to the first argument for WeChat and to the
        // second for Alipay; in submitted mode OK only closes.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!submitted) {
                    if (isWeChat) {
                        submitWithdraw(info.getOpenId(), null);
                    } else {
                        submitWithdraw(null, info.getOpenId());
                    }
                }
            }
        });

        // Bottom sheet spanning the full width, 280 dp high; at density 3.0 that is 840 px.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = (int) (280 * DeviceUtils.getDensity(this));
        lp.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogShowing = false;
            }
        });
        // Results from async callbacks can arrive after finish(), so the dialog is not shown on a
        // finishing activity.
        if (!isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Same selection and points checks as startAlipayWithdraw, then a WeChat SendAuth request. The
     * reply arrives as the empower-success broadcast, which accountReceiver forwards as
     * MSG_WX_AUTH.
     */
    private void withdrawWeChat() {
        if (itemList == null) {
            return;
        }
        if (itemList.size() <= selectedIndex) {
            return;
        }
        CashItem cashItem = itemList.get(selectedIndex);
        if (cashItem != null && cashItem.score > userScore) {
            Toast.makeText(CashWithdrawalActivity.this, "您积分不够", Toast.LENGTH_SHORT).show();
            return;
        }
        // The WeChat API object is created and registered once, on the first WeChat withdrawal.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(CashWithdrawalActivity.this, "YOUR_WX_APP_ID", true);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }

        if (wxApi != null && wxApi.isWXAppInstalled()) {
            // Clients below this supported-API level get an update prompt instead of an auth
            // request.
            if (wxApi.getWXAppSupportAPI() >= 570425345) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "doudou_wx_withdraw";
                req.transaction = "withdraw";
                wxApi.sendReq(req);
            } else {
                Toast.makeText(CashWithdrawalActivity.this, "请更新微信客户端", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(CashWithdrawalActivity.this, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the selected item's score, the fixed type 3, the account ids and the commodity id;
     * only one of openId and aliPayOpenId is non-null.
     */
    private void submitWithdraw(String openId, String aliPayOpenId) {
        if (itemList == null) {
            return;
        }
        if (itemList.size() <= selectedIndex) {
            return;
        }
        CashItem cashItem = itemList.get(selectedIndex);
        // A failed submission is silent; success refreshes the account and shows the submitted
        // dialog built from the stored userInfo.
        withdrawManager.cashWithdrawal(cashItem.score, 3, openId, aliPayOpenId, cashItem.commodityId, new ActionCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess() {
                refreshAccountInfo();
                showWithdrawDialog(userInfo, true, true);
            }
        });
    }

    /**
     * Both payment buttons set payType before starting, so a later permission result can rerun the
     * same flow.
     */
    @OnClick({R.id.wx_pay, R.id.ali_pay, R.id.back_bt, R.id.mall_rules_bt, R.id.exchange_record})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wx_pay: {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    payType = 1;
                    withdrawWeChat();
                } else {
                    Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }

            break;
            case R.id.ali_pay:
                if (NetworkUtils.isNetworkAvailable(CashWithdrawalActivity.this)) {
                    payType = 2;
                    startAlipayWithdraw();
                } else {
                    Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
                break;
            // 返回键
            case R.id.back_bt:
                finish();
                break;
            // 兑换商城规则
            case R.id.mall_rules_bt:
                WebViewActivity.openWithTitle(CashWithdrawalActivity.this, "http://www.app-site.example/ddn/shiftDesc.html", "");
                break;
            case R.id.exchange_record: {
                // 跳转积分详情
                Intent intent = new Intent(this, ScoreDetailedActivity.class);
                intent.putExtra("score_type", 3);
                intent.putExtra("isWithdrawal", true);
                startActivity(intent);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Handles two broadcasts: the WeChat one carries the user JSON to authHandler as MSG_WX_AUTH.
     * The account one refreshes the header as initViews does, except for psText.
     */
    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.teltenex.flashlight.action.wx.empower.success".equals(intent.getAction())) {
                String json = intent.getStringExtra("response");
                Bundle bundle = new Bundle();
                bundle.putString("response", json);
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = MSG_WX_AUTH;
                authHandler.sendMessage(msg);
            } else if ("doudou.action.account.info.success".equals(intent.getAction())) {
                AccountManager accountManager = new AccountManager(CashWithdrawalActivity.this);
                AccountInfo account = accountManager.getCurrentAccount();
                if (account != null) {
                    name.setText(account.getName());
                    scoreText.setText(account.getScore());
                    try {
                        userScore = Integer.valueOf(account.getAvailableScore());
                    } catch (NumberFormatException e) {
                        userScore = 0;
                    }
                    if (!StringUtils.isBlank(account.getName())) {
                        withdrawName = account.getName().replace("我的", "");
                    }
                    String score = !StringUtils.isBlank(account.getAvailableScore()) ? account.getAvailableScore() : "0";
                    withdrawScoreText.setText("(可提现" + score + "个" + withdrawName + ")");
                }
            }
        }
    };

    /**
     * The callbacks ignore the result; the header only changes when the account-info broadcast
     * reaches accountReceiver.
     */
    public void refreshAccountInfo() {
        AccountManager accountManager = new AccountManager(CashWithdrawalActivity.this);
        accountManager.fetchAccountInfo(new AccountInfoCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(AccountInfo account) {
            }

            @Override
            public void onUnauthorized() {
            }
        });
    }

    /**
     * Order matters: views are bound before initViews uses them, and initViews creates the adapter
     * before the list load can post to authHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_cash_withdrawal_layout);
        ButterKnife.bind(CashWithdrawalActivity.this);
        initViews();
        initWithdrawManager();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltenex.flashlight.action.wx.empower.success");
        filter.addAction("doudou.action.account.info.success");
        // The registerReceiver overload with flags is used from API 26 (O) on; older versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(accountReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(accountReceiver, filter);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        if (accountReceiver != null) {
            unregisterReceiver(accountReceiver);
        }
    }

    /**
     * Back closes the screen with the same transition used elsewhere and returns false instead of
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs async results on the main thread and does nothing once the activity reference has been
     * cleared. It reads and writes the outer activity's fields directly.
     */
    public class AuthHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public AuthHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // 提现列表已加载
                case 2:
                    if (itemList == null || itemList.size() == 0) {
                        withdrawalLayout.setVisibility(View.GONE);
                    } else {
                        withdrawalLayout.setVisibility(View.VISIBLE);
                        CashItem cashItem;
                        for (int i = 0; i < itemList.size(); i++) {
                            cashItem = itemList.get(i);
                            if (i == selectedIndex) {
                                selectedIndex = i;
                                cashItem.selected = true;
                            } else {
                                cashItem.selected = false;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    Toast.makeText(CashWithdrawalActivity.this, getString(R.string.vip_1), Toast.LENGTH_SHORT).show();
                    break;
                // The broadcast JSON is parsed with Gson into WechatUserInfo; a blank string or
                // null result opens no dialog.
                case MSG_WX_AUTH:
                    String json = msg.getData().getString("response");
                    if (!StringUtils.isBlank(json)) {
                        WechatUserInfo userInfo = new GsonBuilder().enableComplexMapKeySerialization().serializeNulls().create().fromJson(json, new TypeToken<WechatUserInfo>() {
                        }.getType());
                        if (userInfo != null) {
                            CashWithdrawalActivity.this.userInfo = userInfo;
                            showWithdrawDialog(userInfo, true, false);
                        }
                    }
                    break;
                // AuthResult reads the map from alipayAuth; success requires resultStatus "9000"
                // and result code "200".
                case MSG_ALI_AUTH:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(authResult.getResultStatus(), "9000")
                            && TextUtils.equals(authResult.getResultCode(), "200")) {
                        final String authCode = authResult.getAuthCode();
                        if (authCode != null) {
                            // fetchAlipayUser runs on another worker thread; Looper.prepare gives
                            // that thread a message queue first, and Looper.loop then blocks and
                            // serves that queue.
                            new Thread(
                                    new Runnable() {
                                        public void run() {
                                            Looper.prepare();
                                            fetchAlipayUser(authCode);
                                            Looper.loop();
                                        }
                                    }).start();
                        }

                    } else {
                        // 其他状态值则为授权失败
                        if (TextUtils.isEmpty(authResult.getAuthCode())) {
                            // No auth code is treated as a cancel; otherwise the failure toast
                            // includes the code.
                            ToastUtils.showToast(activityRef.get(), "授权取消");
                        } else {
                            ToastUtils.showToast(activityRef.get(),
                                    String.format("授权失败_authCode:%s", authResult.getAuthCode()));
                        }
                    }
                    break;
                // Posted by fetchAlipayUser on a failed request or incomplete user data.
                case MSG_USER_INFO_FAILED:
                    ToastUtils.showToast(activityRef.get(), "获取用户信息失败");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result for code 96, granted or not, reruns the flow stored in payType; -1 reruns
        // nothing.
        if (96 == requestCode) {

            if (payType == 1) {
                withdrawWeChat();
            } else if (payType == 2) {
                startAlipayWithdraw();
            }
        }
    }
}
