/*
 * Lets the user turn a withdrawable score into a cash withdrawal paid through Alipay or WeChat.
 * onCreate binds the views and fills the score labels from the stored account. It also builds a
 * three-column grid of withdrawal items, starts loading the items through ScoreQueryTask, and
 * registers a receiver for WeChat auth results and account refreshes. A payment button checks the
 * network and phone-state permission, then starts that platform's auth. Auth results come back as
 * Messages to WeakActivityHandler, which gets the user info and opens a bottom confirm dialog
 * whose ok button submits the selected item. selectedIndex, score, payType and currentUser carry
 * state between these steps.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import a5.AvatarTransformation;
import a5.DisplayUtils;
import a5.NetworkUtils;
import a5.StringUtils;
import a5.ToastUtils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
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

import b5.BottomDialog;

import b6.GsonBuilder;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.teltenex.accounts.activity.WebViewActivity;
import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newflashlightrevision.widget.MyGridLayoutManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import g6.TypeToken;

import i.NonNull;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import m2.Glide;
import m2.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import v5.AuthResult;
import v5.CashWithdrawalItem;
import v5.ScoreQueryTask;

import w5.UserInfoCallback;

import x4.Account;
import x4.AccountManager;
import x4.UserInfo;

import y4.AccountListener;
import y4.WithdrawCallback;

public class CashWithdrawalActivity extends Activity {

    /**
     * 支付宝授权消息
     */
    public static final int MSG_ALIPAY_AUTH = 11;

    /**
     * 微信授权消息
     */
    public static final int MSG_WX_AUTH = 12;

    /**
     * 获取用户信息失败消息
     */
    public static final int MSG_USER_INFO_FAILED = 13;

    /**
     * Context.RECEIVER_NOT_EXPORTED
     */
    private static final int RECEIVER_FLAG_NOT_EXPORTED = 0x4;

    /**
     * Created in initWithdrawManager during onCreate. requestWithdraw, beginAlipayAuth and
     * requestAlipayUserInfo all call it, so none of them can work before onCreate has run.
     */
    public ScoreQueryTask withdrawManager;

    @BindView(R.id.task_recycler_view)
    public RecyclerView mRecyclerView;

    public CashWithdrawalItemAdapter adapter;

    /**
     * Never reassigned, so the adapter, the click listener, the handler and loadWithdrawItems all
     * work on this one list instance.
     */
    public List<CashWithdrawalItem> exchangeItems = new ArrayList<>();

    /**
     * Index of the chosen item in exchangeItems. Each withdrawal path first checks that size() is
     * greater than it, so an empty list makes those paths do nothing.
     */
    public int selectedIndex = 0;

    @BindView(R.id.score_text)
    public TextView scoreText;
    @BindView(R.id.ps_text)
    public TextView psText;
    @BindView(R.id.my_integral)
    public TextView name;

    @BindView(R.id.withdrawal_layout)
    public RelativeLayout withdrawalLayout;

    @BindView(R.id.withdraw_score_text)
    public TextView withdrawScoreText;

    @BindView(R.id.ali_pay)
    public TextView aliPay;

    @BindView(R.id.wx_pay)
    public TextView wxPay;

    /**
     * Withdrawable score parsed from the account. Both auth paths compare the selected item's
     * score against it before starting.
     */
    public int score = 0;

    public String scoreUnit = "豆豆";

    /**
     * 1 means WeChat and 2 means Alipay, and -1 means no button pressed yet. Each click sets it,
     * so onRequestPermissionsResult can resume the right flow.
     */
    public int payType = -1;

    /**
     * Goes false the first time the permission dialog is shown. Later clicks skip the check and go
     * straight to auth, whether or not the permission was granted.
     */
    public boolean needPhonePermission = true;

    public IWXAPI wxApi;

    /**
     * Created by a field initializer on the main thread, so it runs on the main looper. The auth
     * worker threads post their results to it.
     */
    public WeakActivityHandler handler = new WeakActivityHandler(this);

    /**
     * 接收器
     */
    public BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The WeChat auth response string is copied into a Bundle and sent as MSG_WX_AUTH. The
            // dialog is then built in handleMessage, not inside the receiver.
            if ("com.teltenex.newflashlightrevision.action.wx.empower.success".equals(intent.getAction())) {
                String response = intent.getStringExtra("response");

                Bundle data = new Bundle();
                data.putString("response", response);
                Message msg = new Message();
                msg.setData(data);
                msg.what = MSG_WX_AUTH;
                handler.sendMessage(msg);
            } else if ("doudou.action.account.info.success".equals(intent.getAction())) {

                // Re-reads the stored account and updates the same labels that initData sets.
                // Unlike initData, it leaves psText unchanged.
                AccountManager accountManager = new AccountManager(CashWithdrawalActivity.this);
                Account account = accountManager.getAccount();
                if (account != null) {
                    name.setText(account.getScoreTitle());
                    scoreText.setText(account.getScore());
                    // Integer.valueOf throws on a null or non-numeric string. The label below
                    // and this parse both fall back to 0 for an empty value.
                    score = StringUtils.isEmpty(account.getWithdrawableScore()) ? 0 : Integer.valueOf(account.getWithdrawableScore());
                    if (!StringUtils.isEmpty(account.getScoreTitle())){
                        // Stripping "我的" turns a title such as "我的豆豆" into the unit "豆豆". With a
                        // withdrawable score of "150", the label then reads "(可提现150个豆豆)". An
                        // empty title keeps the previous unit.
                        scoreUnit = account.getScoreTitle().replace("我的","");
                    }
                    String money = !StringUtils.isEmpty(account.getWithdrawableScore())?account.getWithdrawableScore():"0";
                    withdrawScoreText.setText("(可提现" + money + "个"+scoreUnit+")");
                }
            }
        }
    };

    public BottomDialog withdrawDialog;
    /**
     * Holds the user info from whichever platform authorized last. After a successful withdrawal
     * it is reused for the confirmation dialog.
     */
    public UserInfo currentUser;
    public boolean dialogShowing = false;

    /**
     * Both payment buttons follow the same path. They stop with a toast when offline, record
     * payType, ask once for READ_PHONE_STATE, and otherwise start the matching auth.
     */
    @OnClick({R.id.back_bt, R.id.mall_rules_bt, R.id.exchange_record, R.id.ali_pay, R.id.wx_pay})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.mall_rules_bt:
                WebViewActivity.open(this, "http://www.app-host.example/rules/shiftDesc.html", "");
                break;
            case R.id.exchange_record:
                Intent intent = new Intent(CashWithdrawalActivity.this, ScoreDetailedActivity.class);
                intent.putExtra("score_type", 3);
                intent.putExtra("isWithdrawal", true);
                startActivity(intent);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.ali_pay: //支付宝支付
                if (!NetworkUtils.isConnected(CashWithdrawalActivity.this)) {
                    Toast.makeText(CashWithdrawalActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                payType = 2;
                if (needPhonePermission) {
                    //是否有读取手机信息权限
                    int hasPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                    // When the permission is missing the flow stops here. The dialog's request
                    // uses code 96, and the callback for that code resumes the flow from payType.
                    if (hasPhonePermission != PackageManager.PERMISSION_GRANTED) {
                        needPhonePermission = false;
                        showPermissionDialog();
                        return;
                    }
                }
                beginAlipayAuth();

                break;
            case R.id.wx_pay: //微信支付
                if (!NetworkUtils.isConnected(CashWithdrawalActivity.this)) {
                    Toast.makeText(CashWithdrawalActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                payType = 1;
                if (needPhonePermission) {
                    //是否有读取手机信息权限
                    int hasPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                    if (hasPhonePermission != PackageManager.PERMISSION_GRANTED) {
                        needPhonePermission = false;
                        showPermissionDialog();
                        return;
                    }
                }
                startWechatAuth();
                break;
        }
    }
    /**
     * 开始微信授权
     */
    private void startWechatAuth(){

        // Does nothing when no item exists at selectedIndex. An item that costs more than score is
        // refused: an item score of 500 against a score of 300 gives the "您积分不够" toast.
        if(exchangeItems != null && exchangeItems.size() > selectedIndex){
            CashWithdrawalItem item = exchangeItems.get(selectedIndex);
            if (item != null && item.score > score) {
                Toast.makeText(CashWithdrawalActivity.this, "您积分不够", Toast.LENGTH_SHORT).show();
                return;
            }
            // The WeChat API is created and registered on first use and then reused for later
            // clicks.
            if(wxApi == null){
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
                wxApi.registerApp("YOUR_WX_APP_ID");
            }

            if (wxApi == null || !wxApi.isWXAppInstalled()) {
                Toast.makeText(CashWithdrawalActivity.this, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }

            // A client that reports a support level below this constant gets an update prompt
            // instead of the auth request.
            if (wxApi.getWXAppSupportAPI() < 570425345) {
                Toast.makeText(CashWithdrawalActivity.this, "请更新微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }

            // No reply is read here. This activity takes a WeChat result only through the
            // wx.empower.success broadcast that its receiver listens for.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "doudou_wx_withdraw";
            req.transaction = "withdraw";
            wxApi.sendReq(req);
        }
    }

    /**
     * Must run after ButterKnife.bind because it writes to bound views. It reads the stored
     * account once, then builds the grid and adapter.
     */
    private void initData() {

        AccountManager accountManager = new AccountManager(this);

        Account account = accountManager.getAccount();
        if (account != null) {
            name.setText(account.getScoreTitle());
            psText.setText(account.getPsText());
            scoreText.setText(account.getScore());

            // Same parse as in the receiver: it fails on a non-numeric withdrawable
            // score.
            score = StringUtils.isEmpty(account.getWithdrawableScore()) ? 0 : Integer.valueOf(account.getWithdrawableScore());
            if (!StringUtils.isEmpty(account.getScoreTitle())){
                scoreUnit = account.getScoreTitle().replace("我的","");
            }
            String money = !StringUtils.isEmpty(account.getWithdrawableScore())?account.getWithdrawableScore():"0";
            withdrawScoreText.setText("(可提现" + money + "个"+scoreUnit+")");
        }

        // The adapter receives the unit string as it is at this moment. A later reassignment of
        // scoreUnit by the receiver does not change the string already passed in.
        adapter = new CashWithdrawalItemAdapter(this, exchangeItems, scoreUnit);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

        //创建3列、垂直排列的网格布局
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, 3);
        layoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter.setListener(new CashWithdrawalItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // After a tap, only the tapped position is marked selected and all others are
                // cleared. Then the whole grid is redrawn.
                for (int i = 0; i < exchangeItems.size(); i++) {
                    CashWithdrawalItem item = exchangeItems.get(i);
                    if (i == position) { //盒子已选中
                        selectedIndex = position;
                        item.selected = true;
                    } else {
                        item.selected = false;
                    }

                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 显示权限提醒对话框
     */
    private void showPermissionDialog(){
        View dialogView = LayoutInflater.from(this).inflate(R.layout.theme_download_member_notice, null);
        TextView positive = (TextView) dialogView.findViewById(R.id.theme_positive);
        // The content view is looked up with an id from the ad SDK's R class, while the button id
        // comes from the app's R class.
        TextView content = (TextView) dialogView.findViewById(com.solrevo.adsdk.R.id.content);
        content.setText(R.string.task_permission);
        positive.setText(R.string.alert_dialog_ok);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.commentCustomDialog_1).create();
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //申请READ_PHONE_STATE
                ActivityCompat.requestPermissions(CashWithdrawalActivity.this, new String[]{
                        Manifest.permission.READ_PHONE_STATE
                }, 96);
                dialog.dismiss();
            }
        });
        // Height is 160 dp converted by density, for example 480 px at density 3.0. The next line
        // replaces the MATCH_PARENT width with 86% of the screen, which is 929 px on a 1080 px
        // screen (928.8 rounded).
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (160 * DisplayUtils.getDensity(this)));
        layoutParams.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.86F);
        dialog.show();
        // Runs after show() so the custom view and size replace the content the AlertDialog puts
        // in its window when shown.
        dialog.getWindow().setContentView(dialogView, layoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_cash_withdrawal_layout);

        // Binding comes first because initData writes to bound views. initData then creates the
        // adapter before item loading starts, since the handler's item-list message calls
        // notifyDataSetChanged on it.
        ButterKnife.bind(this);
        //初始化数据
        initData();
        //初始化提现管理工具
        initWithdrawManager();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltenex.newflashlightrevision.action.wx.empower.success");//微信授权登录
        filter.addAction("doudou.action.account.info.success");
        // From API 33 the receiver is registered with the not-exported flag, so only this app's
        // broadcasts reach it. Older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(resultReceiver, filter, RECEIVER_FLAG_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, filter);
        }
    }

    private void initWithdrawManager(){

        withdrawManager = new ScoreQueryTask(this);
        ScoreQueryTask.loadWithdrawItems(this, handler, exchangeItems);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultReceiver != null) {
            // Pairs with the registration in onCreate. Without it the receiver would stay
            // registered after the activity is gone.
            unregisterReceiver(resultReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same slide animation as the other exits. It skips
        // super.onKeyDown, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /***
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes the saved flow whether the permission was granted or denied, because
        // grantResults is not examined.
        if(requestCode == 96){
            if(payType == 1){
                startWechatAuth();
            }else if(payType == 2){
                beginAlipayAuth();
            }
        }
    }

    /**
     * 显示提现确认对话框
     * @param userInfo 用户信息
     * @param wechat   是否为微信类型
     * @param confirm  是否已申请提现
     */
    private void showWithdrawDialog(final UserInfo userInfo, final boolean wechat,  final boolean confirm){
        // wechat picks the logo and wording. With confirm true the dialog is a "submitted" notice:
        // cancel opens the records and ok only dismisses. With confirm false, ok submits the
        // withdrawal.
        dialogShowing = true;
        withdrawDialog = new BottomDialog(this, R.style.customAlertDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.task_cash_withdrawal_dialog, null);
        withdrawDialog.setContentView(view);
        withdrawDialog.setCanceledOnTouchOutside(true);
        //头像
        ImageView head_portrait=(ImageView) view.findViewById(R.id.head_portrait);

        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(this)
                .a(userInfo.getAvatar())
                .b(new AvatarTransformation(this)))
                .e(R.drawable.account_head_portrait5))
                .b(false))
                .h())
                .a(head_portrait);
        //登陆平台标识
        ImageView loginImg = (ImageView)view.findViewById(R.id.login_logo);
        // Chooses the WeChat or Alipay icon to show which account the money will go to.
        loginImg.setBackgroundResource(wechat?R.drawable.task_wx_icon:R.drawable.task_ali_icon);
        //昵称
        TextView nickname = (TextView)view.findViewById(R.id.name);
        nickname.setText(userInfo.getNickName());
        //描述
        TextView desc = (TextView)view.findViewById(R.id.desc);
        desc.setText(confirm?"提现申请已提交，请等待平台确认":wechat?"即将提现到您的微信账号":"即将提现到您的支付宝账号");
        //取消
        TextView cancel = (TextView)view.findViewById(R.id.cancel);
        cancel.setText(confirm?"查看记录": "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawDialog.dismiss();
                if(confirm){
                    Intent intent = new Intent(CashWithdrawalActivity.this, ScoreDetailedActivity.class);
                    intent.putExtra("score_type", 3);
                    startActivity(intent);
                    overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                }
            }
        });
        //确定
        TextView ok = (TextView)view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawDialog.dismiss();
                // The user id goes into the WeChat slot or the Alipay slot of requestWithdraw, and
                // the other slot stays null.
                if(!confirm){
                    if(wechat){
                        requestWithdraw(userInfo.getUserId(), null);
                    }else{
                        requestWithdraw(null, userInfo.getUserId());
                    }
                }
            }
        });

        Window dialogWindow = withdrawDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog is 280 dp tall (840 px at density 3.0), full width and pinned to the bottom
        // of the screen.
        lp.height = (int) (280 * (DisplayUtils.getDensity(this)));
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);

        withdrawDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Only a cancel, such as a touch outside or Back, clears the flag. Dismissing
                // through the buttons leaves it true.
                dialogShowing = false;
            }
        });

        // Skips showing while the activity is finishing, since the dialog needs a live activity
        // window.
        if(!this.isFinishing()){
            withdrawDialog.show();
        }
    }

    /**
     * 提交提现申请
     * @param wxUserId  微信用户id
     * @param aliUserId 支付宝用户id
     */
    private void requestWithdraw(String wxUserId, String aliUserId){
        // Sends the selected item's score and id with the fixed type 3. On success it refreshes
        // the account and reopens the dialog in confirm mode for currentUser. A failure shows
        // nothing.
        if(exchangeItems != null && exchangeItems.size() > selectedIndex){
            CashWithdrawalItem item = exchangeItems.get(selectedIndex);
            withdrawManager.withdraw(item.score, 3, wxUserId, aliUserId, item.id, new WithdrawCallback() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {
                    refreshAccount();
                    showWithdrawDialog(currentUser, true, true);
                }
            });
        }
    }

    /**
     * 开始支付宝授权
     */
    private void beginAlipayAuth(){

        // Applies the same bounds and score checks as startWechatAuth. It then asks
        // withdrawManager for an auth info string and starts the SDK auth only when that string is
        // non-empty.
        if(exchangeItems != null && exchangeItems.size() > selectedIndex){
            CashWithdrawalItem item = exchangeItems.get(selectedIndex);
            if (item != null && item.score > score) {
                Toast.makeText(CashWithdrawalActivity.this, "您积分不够", Toast.LENGTH_SHORT).show();
                return;
            }
            withdrawManager.getAlipayAuthInfo(new UserInfoCallback() {
                @Override
                public void onSuccess(String authInfo) {
                    if(!StringUtils.isEmpty(authInfo)){
                        //开始授权
                        startAlipayAuth(authInfo);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * 开始支付宝授权
     */
    private void startAlipayAuth(final String authInfo){
        // authV2 waits for the Alipay flow to finish, so it runs on a new thread. The result map
        // goes to the handler as MSG_ALIPAY_AUTH, to be handled on the main looper.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(CashWithdrawalActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = MSG_ALIPAY_AUTH;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * 用授权码获取支付宝用户信息
     */
    private void requestAlipayUserInfo(String authCode){
        withdrawManager.getAlipayUserInfo(authCode, new UserInfoCallback() {
            @Override
            public void onFailure() {
                handler.sendEmptyMessage(MSG_USER_INFO_FAILED);
            }

            @Override
            public void onSuccess(String result) {
                // An empty result does nothing. The JSON must carry non-empty avatar, nick_name
                // and user_id, so {"avatar":"a","nick_name":"n"} with no user_id ends in the
                // failure toast. A JSON parse error is only printed.
                if(!StringUtils.isEmpty(result)){
                    try {
                        JSONObject object = new JSONObject(result);
                        UserInfo userInfo = new UserInfo();
                        if(object.has("avatar")){
                            userInfo.setAvatar(object.getString("avatar"));
                        }
                        if(object.has("nick_name")){
                            userInfo.setNickName(object.getString("nick_name"));
                        }
                        if(object.has("user_id")){
                            userInfo.setUserId(object.getString("user_id"));
                        }
                        if(!StringUtils.isEmpty(userInfo.getAvatar()) && !StringUtils.isEmpty(userInfo.getNickName())
                                && !StringUtils.isEmpty(userInfo.getUserId())){
                            currentUser = userInfo;
                            showWithdrawDialog(userInfo, false, false);
                        }else{
                            handler.sendEmptyMessage(MSG_USER_INFO_FAILED);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Holds the activity weakly and drops every message once the reference is cleared.
     */
    public class WeakActivityHandler extends Handler {

        public WeakReference<Activity> activityRef;

        public WeakActivityHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // Message 2 reflects the item list. It hides the withdrawal area when the list is
                // empty; otherwise it marks the item at selectedIndex and redraws. If the list is
                // shorter than selectedIndex, no item ends up marked.
                case 2: {
                    if (exchangeItems == null || exchangeItems.size() == 0) {
                        withdrawalLayout.setVisibility(View.GONE);
                        return;
                    } else {
                        withdrawalLayout.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < exchangeItems.size(); i++) {

                        CashWithdrawalItem item = exchangeItems.get(i);

                        if (i == selectedIndex) { //盒子已选中
                            selectedIndex = i;
                            item.selected = true;
                        } else {
                            item.selected = false;
                        }

                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
                case 1: {
                    // Message 1 only shows the vip_1 string as a toast.
                    Toast.makeText(CashWithdrawalActivity.this, getString(R.string.vip_1), Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_ALIPAY_AUTH:
                    // 支付宝返回此次授权结果
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        final String authCode = authResult.getAuthCode();
                        // A null auth code stops the flow without any message.
                        if(authCode != null){
                            Thread aliAuthThread = new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    // Looper.prepare gives this worker thread a message queue
                                    // before requestAlipayUserInfo runs. Looper.loop then serves
                                    // that queue and does not return unless the looper quits, so
                                    // the thread stays alive.
                                    Looper.prepare();
                                    //获取支付宝用户信息
                                    requestAlipayUserInfo(authCode);
                                    Looper.loop();
                                }
                            });
                            aliAuthThread.start();
                        }
                    } else {
                        // 其他状态值则为授权失败
                        if (TextUtils.isEmpty(authResult.getAuthCode())) {
                            ToastUtils.show(activityRef.get(), "授权取消");
                        } else {
                            ToastUtils.show(activityRef.get(), String.format("授权失败_authCode:%s", authResult.getAuthCode()));
                        }
                    }
                    break;
                case MSG_WX_AUTH:
                    //微信
                    String response = msg.getData().getString("response");
                    //微信授权登录成功
                    if(!StringUtils.isEmpty(response)){
                        // Parses the response into a UserInfo. A non-null result becomes
                        // currentUser and opens the dialog in WeChat mode, not yet confirmed.
                        Type dataListType = new TypeToken<UserInfo>() {}.b();
                        UserInfo userInfo = (UserInfo) new GsonBuilder().d().b().a().a(response, dataListType);
                        if(userInfo != null){
                            currentUser = userInfo;
                            //显示对话框询问用户是否确定提现
                            showWithdrawDialog(userInfo, true, false);
                        }
                    }
                    break;
                case MSG_USER_INFO_FAILED:
                    ToastUtils.show(activityRef.get(), "获取用户信息失败");
                    break;
            }
        }
    }

    /**
     * 刷新账号
     */
    public void refreshAccount() {
        // The callbacks are empty, so the screen changes only if the receiver later gets the
        // account-info broadcast and redraws the labels.
        AccountManager accountManager = new AccountManager(CashWithdrawalActivity.this);
        accountManager.updateAccount(new AccountListener() {
            @Override
            public void onSuccess(Account account) {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
