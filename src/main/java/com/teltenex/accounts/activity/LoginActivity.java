/*
 * Hosts the account screens (mainland and overseas login, email and SMS registration, three-step
 * password recovery by mobile, and country selection) as sibling layouts in one content view, and
 * shows one at a time through switchView. Each embedded view receives loginContainer, through
 * which it reads activity flags and sibling views and asks the activity to change screen, go back,
 * finish or start WeChat or QQ sign-in. Every screen change pushes the screen being left onto
 * backStack, and goBack pops it, finishing the activity when the stack is empty. QQ sign-in
 * continues here through a union-id lookup and AccountManager, while a broadcast receiver
 * registered in onCreate fetches the account info on success and closes the activity with
 * RESULT_OK.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.view.CountrySelectView;
import com.teltenex.accounts.view.FindPwdByMobileCaptchaView;
import com.teltenex.accounts.view.FindPwdByMobileSavePwdView;
import com.teltenex.accounts.view.FindPwdByMobileView;
import com.teltenex.accounts.view.LoadingDialog;
import com.teltenex.accounts.view.MainlandLoginView;
import com.teltenex.accounts.view.OverseaLoginView;
import com.teltenex.accounts.view.RegisterDownSmsCaptchaView;
import com.teltenex.accounts.view.RegisterDownSmsView;
import com.teltenex.accounts.view.RegisterEmailActiveView;
import com.teltenex.accounts.view.RegisterEmailView;
import com.teltenex.accounts.view.RegisterUpSmsView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.account.AccountView;
import app.account.WechatUserInfo;

import app.common.ApiClient;
import app.common.CountryDataSource;
import app.common.NetworkUtils;
import app.common.StringUtils;

import app.callback.AccountInfoCallback;
import app.account.AccountPresenter;
import app.callback.ActionCallback;
import app.account.AccountRouter;
import app.callback.QqAuthCallback;
import app.callback.QqAuthListener;

import com.teltenex.flashlight.R;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both AccountRouter and AccountPresenter, so loginContainer can hand this same
 * activity back for getController and getPresenter.
 */
public class LoginActivity extends Activity implements View.OnClickListener, AccountRouter, AccountPresenter {
    /**
     * Type codes compared in startThirdPartyLogin; loginContainer.dismissDialog passes this one.
     */
    public static final int WECHAT_LOGIN = 1;//微信
    /**
     * Passed by loginContainer.refreshView to start the QQ branch.
     */
    public static final int QQ_LOGIN = 2;//QQ

    private View loginLayout;//登录界面
    private View overseaLoginLayout;
    private View registerLayout;//注册界面
    private View registerEmailLayout;//注册：邮箱注册
    private View registerEmailActiveLayout;
    private View registerDownSmsLayout, registerUpSmsLayout;//注册下发短信
    private View  registerDownSmsCaptchaLayout;//注册下发短信输入验证码
    private View findPwdLayout;//找回密码
    private View findPwdStep1Layout;
    private View findPwdStep2Layout;
    private View findPwdStep3Layout;
    private View countrySelectLayout;
    private TextView titleView;
    private LoadingDialog loadingDialog;
    /**
     * The four flags below are only read here, each through a loginContainer getter: cancelable by
     * isMobileMode, allowLoginBack by isValid, fromSmsFlow by isLoading, fromRegisterFlow by
     * isAgreed.
     */
    private boolean cancelable = true;
    private boolean allowLoginBack = true;
    /**
     * Together with fromRegisterFlow, decides in switchView case 2 whether the up-SMS form
     * appears; with both at their initial false, case 2 goes to screen 3 instead.
     */
    private boolean fromSmsFlow = false;
    private boolean fromRegisterFlow = false;
    /**
     * Holds ids of screens left behind; switchView pushes, goBack pops.
     */
    private Stack<Integer> backStack;//返回堆栈
    /**
     * Bit mask from the launching intent; initViews picks the first screen from the lowest of bits
     * 1, 2 and 4. Example: 6 has bit 1 clear and bit 2 set, so screen 3 opens; a value with none
     * of the three bits opens no screen.
     */
    private int showViewType = 1;//要显示的界面类型（按位）
    /**
     * -1 means no screen is current, so switchView has nothing to push onto backStack.
     */
    private int currentViewType = -1;

    /**
     * Passed to the SMS registration, first recovery step and mainland login views during
     * initViews.
     */
    private boolean supportOversea;
    /**
     * Returned to the views by loginContainer.getCountryCode.
     */
    private String account;

    private MainlandLoginView mainlandLoginView;
    private OverseaLoginView overseaLoginView;
    private RegisterEmailView registerEmailView;
    private RegisterDownSmsCaptchaView registerDownSmsCaptchaView;
    private RegisterEmailActiveView registerEmailActiveView;
    private RegisterUpSmsView registerUpSmsView;
    private RegisterDownSmsView registerDownSmsView;
    private FindPwdByMobileView findPwdByMobileView;
    private FindPwdByMobileCaptchaView findPwdByMobileCaptchaView;
    private FindPwdByMobileSavePwdView findPwdByMobileSavePwdView;
    private CountrySelectView countrySelectView;

    /**
     * Created lazily on the first WeChat login and reused afterwards.
     */
    IWXAPI wxApi;
    private Tencent tencentApi;
    boolean qqAuthorizing = false;
    /**
     * Rebuilt on every QQ login; onActivityResult forwards the SDK result to whichever instance is
     * current.
     */
    public QqAuthListener qqAuthListener;   //qq监听对象
    /**
     * Replaced on every third-party login that passes the network check; each failure path, both
     * login outcomes and the failure broadcast dismiss it.
     */
    public LoadingDialog requestDialog;     //qq、微信等待dialog,等待服务器返回数据时显示
    AccountManager accountManager;
    /**
     * Forwarded to the first and third password-recovery views by initViews.
     */
    boolean fromChangePsw = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_login_activity);
        // Created before initViews, because initViews may call switchView through setCountryIndex,
        // which pushes onto this stack.
        backStack = new Stack();
        accountManager = new AccountManager(this);
        Intent intent = getIntent();
        // Both extras are read before initViews, which uses showViewType to pick the first screen
        // and passes fromChangePsw to the recovery views.
        if (intent != null && intent.hasExtra("show_view_type")) {
            showViewType = intent.getIntExtra("show_view_type", 1);
        }
        if (intent != null && intent.hasExtra("fromChangePsw")) {
            fromChangePsw = intent.getBooleanExtra("fromChangePsw", false);
        }
        initViews();
        // Paired with unregisterLoginReceiver in onDestroy.
        registerLoginReceiver();
    }

    @Override
    public final boolean onCustomEvent(int eventId, int eventType, String message) {
        // Returns false for every event, so no custom event is consumed here.
        return false;
    }

    @Override
    public final void onAuthResult(AccountInfo info) {
        // Forwards to onAccountSucceeded, whose body is empty here; a subclass can override it.
        onAccountSucceeded(info);
    }

    @Override
    public void onMemberResult(AccountInfo info) {
        // Signs in again with the account and password carried by info under the "member" action;
        // both callback outcomes are ignored.
        loginWithAccount(info);
    }

    public void onAccountSucceeded(AccountInfo info) {

    }

    public void loginWithAccount(AccountInfo info) {
        accountManager.loginWithPassword(info.getAccount(), info.getPassword(), null, "", "member", new ActionCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onEvent(int event, int errorCode, String message) {
    }

    protected void showLoadingDialog(String title, String message) {
        // Replaces loadingDialog each call; the dialog is only shown while the activity is not
        // finishing, so no window is added to an activity on its way out.
        loadingDialog = CountryDataSource.createLoadingDialog(this, title, message);
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * Dismisses the in-progress dialogs of five embedded views, then the activity's own
     * loadingDialog.
     */
    protected void releaseResources() {
        if (mainlandLoginView != null) {
            mainlandLoginView.dismissLoginDialog();
        }
        if (registerDownSmsView != null) {
            registerDownSmsView.dismissLoadingDialog();
        }
        if (registerUpSmsView != null) {
            registerUpSmsView.dismissLoadingDialog();
        }
        if (registerEmailView != null) {
            registerEmailView.dismissLoadingDialog();
        }
        if (registerDownSmsCaptchaView != null) {
            registerDownSmsCaptchaView.dismissCommitDialog();
        }
        CountryDataSource.closeDialog(this, loadingDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //QQ登录的请求码
        if (requestCode == 11101) {
            // The SDK parses the returned data and reports it to qqAuthListener; super still runs
            // for every request code.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Finishes regardless of backStack; the back key itself is taken by onKeyDown and goBack,
        // which reaches here only once the stack is empty.
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    public void onClick(View v) {
        // Only the top-back buttons wired in initViews register this listener, so every click here
        // is a back action.
        int id = v.getId();
        if (id == R.id.accounts_top_back) {
            goBack();
        }

    }


    //第三方登录
    public void startThirdPartyLogin(int type) {
        // Returns before any dialog is created when offline.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Tells the QQ SDK that permission has been granted before createInstance or login is
        // called.
        Tencent.setIsPermissionGranted(true);
        // Stored in requestDialog so each later failure path can dismiss it.
        requestDialog = CountryDataSource.createRequestDialog(this, 1);
        if (type == WECHAT_LOGIN) {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
            // When WeChat is not installed, the request dialog is dropped at once and a toast is
            // shown instead.
            if (wxApi != null && wxApi.isWXAppInstalled()) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The SDK returns this state value with the authorization response.
                req.state = "doudou_wx_login";
                wxApi.sendReq(req);
            } else {
                CountryDataSource.dismissDialog(requestDialog);
                Toast.makeText(this, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
            }
        } else if (type == QQ_LOGIN) {
            // Success continues to the union-id lookup; failure only removes the request dialog.
            QqAuthCallback authCallback = new QqAuthCallback() {
                @Override
                public void onAuthFailed() {
                    CountryDataSource.dismissDialog(requestDialog);
                }

                @Override
                public void onAuthSucceeded(final WechatUserInfo userInfo) {
                    fetchQqUnionId(userInfo);
                }
            };
            //初始化qq api
            if (tencentApi == null) {
                tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
            }
            //新建自定义监听器
            qqAuthListener = new QqAuthListener(tencentApi, this, this, authCallback);
            //会话有效时先登出
            if (!tencentApi.isSessionValid()) {
                // A valid session is logged out first, so login always asks for a fresh
                // authorization; the flag is reset only on the invalid-session branch.
                qqAuthorizing = false;
            } else {
                //登出操作
                tencentApi.logout(this);
            }
            //发起授权
            tencentApi.login(this, "all", qqAuthListener);
        }
    }

    private final void initViews() {
        // Outer layouts are found first, because the nested step layouts and views are looked up
        // inside them.
        loginLayout = findViewById(R.id.accounts_login);
        overseaLoginLayout = findViewById(R.id.accounts_oversea_login);
        registerLayout = findViewById(R.id.accounts_register);
        findPwdLayout = findViewById(R.id.accounts_findpwd_view);
        countrySelectLayout = findViewById(R.id.accounts_select_countries_view);
        countrySelectLayout.findViewById(R.id.accounts_top_back).setOnClickListener(this);

        registerUpSmsLayout = registerLayout.findViewById(R.id.accounts_register_up_sms_layout);
        registerDownSmsLayout = registerLayout.findViewById(R.id.accounts_register_down_sms_layout);
        registerDownSmsCaptchaLayout = registerLayout.findViewById(R.id.accounts_register_down_sms_captcha_layout);
        registerEmailLayout = registerLayout.findViewById(R.id.accounts_register_email_layout);
        registerEmailActiveLayout = registerLayout.findViewById(R.id.accounts_register_email_active_layout);

        findPwdStep1Layout = findPwdLayout.findViewById(R.id.accounts_findpwd_step1_layout);
        findPwdStep2Layout = findPwdLayout.findViewById(R.id.accounts_findpwd_step2_layout);
        findPwdStep3Layout = findPwdLayout.findViewById(R.id.accounts_findpwd_step3_layout);

        //views
        countrySelectView = (CountrySelectView) countrySelectLayout.findViewById(R.id.select_country_view);
        // Every embedded view gets the same loginContainer, which is how they reach this activity.
        countrySelectView.setContainer(loginContainer);
        mainlandLoginView = (MainlandLoginView) loginLayout.findViewById(R.id.login_view);
        mainlandLoginView.setContainer(loginContainer);
        overseaLoginView = (OverseaLoginView) overseaLoginLayout.findViewById(R.id.login_view);
        overseaLoginView.setContainer(loginContainer);
        registerDownSmsView = (RegisterDownSmsView) registerDownSmsLayout.findViewById(R.id.register_down_sms_view);
        registerDownSmsView.setContainer(loginContainer);
        registerDownSmsCaptchaView = (RegisterDownSmsCaptchaView) registerDownSmsCaptchaLayout.findViewById(R.id.register_down_sms_captcha_view);
        registerDownSmsCaptchaView.setContainer(loginContainer);
        registerEmailView = (RegisterEmailView) registerEmailLayout.findViewById(R.id.register_email);
        registerEmailView.setContainer(loginContainer);
        registerEmailActiveView = (RegisterEmailActiveView) registerEmailActiveLayout.findViewById(R.id.register_email_active_view);
        registerEmailActiveView.setContainer(loginContainer);
        registerUpSmsView = (RegisterUpSmsView) registerUpSmsLayout.findViewById(R.id.register_up_sms_view);
        registerUpSmsView.setContainer(loginContainer);

        findPwdByMobileView = (FindPwdByMobileView) findPwdStep1Layout.findViewById(R.id.findpwd_by_mobile_view);
        // The first and third recovery steps also receive fromChangePsw through initContainer.
        findPwdByMobileView.initContainer(loginContainer, fromChangePsw);
        findPwdByMobileCaptchaView = (FindPwdByMobileCaptchaView) findPwdStep2Layout.findViewById(R.id.findpwd_by_mobile_captcha_view);
        findPwdByMobileCaptchaView.setContainer(loginContainer);
        findPwdByMobileSavePwdView = (FindPwdByMobileSavePwdView) findPwdStep3Layout.findViewById(R.id.findpwd_by_mobile_savePwd);
        findPwdByMobileSavePwdView.initContainer(loginContainer, fromChangePsw);

        registerDownSmsView.setSupportOversea(supportOversea);
        findPwdByMobileView.setSupportOversea(supportOversea);
        mainlandLoginView.setSupportOversea(supportOversea);
        // Only the first matching bit is used. Bit 1 opens login, bit 2 opens screen 3 and bit 4
        // opens screen 6, and each choice goes through switchView.
        if ((showViewType & 1) != 0) {
            loginContainer.setCountryIndex(0);
        } else if ((showViewType & 2) != 0) {
            loginContainer.setCountryIndex(3);
        } else if ((showViewType & 4) != 0) {
            loginContainer.setCountryIndex(6);
        }

        // Each top-back button calls onClick, which calls goBack.
        mainlandLoginView.findViewById(R.id.accounts_top_back).setOnClickListener(this);
        overseaLoginView.findViewById(R.id.accounts_top_back).setOnClickListener(this);
        registerLayout.findViewById(R.id.accounts_top_back).setOnClickListener(this);
        findPwdLayout.findViewById(R.id.accounts_top_back).setOnClickListener(this);
        titleView = (TextView) findPwdLayout.findViewById(R.id.accounts_top_title);
        // The recovery title is set once and shared by all three recovery steps, which sit inside
        // findPwdLayout.
        titleView.setText(R.string.accounts_findpwd_by_mobile_title);
    }

    private void goBack() {
        // An empty stack means the first screen is showing, so back leaves the activity.
        if (backStack.isEmpty()) {
            onBackPressed();
        } else {
            Integer viewTag = backStack.pop();
            // Reset before switchView so the screen being left is not pushed again. Example: stack
            // [0] with screen 3 current pops 0, pushes nothing and leaves the stack empty, so the
            // next back finishes.
            currentViewType = -1;
            switchView(viewTag);
        }
    }

    private void switchView(int index) {
        // Negative values (initial state, after goBack, or the case-2 reroute) are not pushed.
        if (currentViewType >= 0) {
            backStack.add(currentViewType);
        }
        // 332 is recorded as 3, so backStack later holds 3 and going back to it runs the plain
        // screen 3 branch without clearing inputs.
        if (index == 332) {
            currentViewType = 3;
        } else {
            currentViewType = index;
        }
        // Every layout, outer and nested, is hidden first, because the nested layouts sit inside
        // registerLayout or findPwdLayout and both levels must be toggled.
        loginLayout.setVisibility(View.GONE);
        overseaLoginLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.GONE);
        registerDownSmsLayout.setVisibility(View.GONE);
        registerDownSmsCaptchaLayout.setVisibility(View.GONE);
        registerEmailLayout.setVisibility(View.GONE);
        registerEmailActiveLayout.setVisibility(View.GONE);
        registerUpSmsLayout.setVisibility(View.GONE);
        findPwdLayout.setVisibility(View.GONE);
        findPwdStep1Layout.setVisibility(View.GONE);
        findPwdStep2Layout.setVisibility(View.GONE);
        findPwdStep3Layout.setVisibility(View.GONE);
        countrySelectLayout.setVisibility(View.GONE);
        // Shows the same form as screen 3 but also clears its inputs and the captcha code.
        if (index == 332) {
            registerLayout.setVisibility(View.VISIBLE);
            registerDownSmsLayout.setVisibility(View.VISIBLE);
            registerDownSmsView.resetCountrySelector();
            registerDownSmsView.clearInputs();
            // getProgressView returns registerDownSmsView, so this button is looked up inside that
            // view.
            TextView registerEmailButton = (TextView) loginContainer
                    .getProgressView().findViewById(
                            R.id.register_email_button);
            registerEmailButton.setVisibility(View.GONE);
            if (registerDownSmsCaptchaView != null){
                registerDownSmsCaptchaView.clearCode();
            }
        } else {
            switch (index) {
                //登录
                case 0:
                    loginLayout.setVisibility(View.VISIBLE);
                    break;
                //邮箱注册
                case 1:
                    registerLayout.setVisibility(View.VISIBLE);
                    registerEmailLayout.setVisibility(View.VISIBLE);
                    break;
                //短信注册
                case 2:
                    // When both flags hold, the up-SMS form is shown. Otherwise this reroutes to
                    // view 3. View 2 is kept off the stack, so back from there skips it.
                    if (fromRegisterFlow && loginContainer.isLoading()) {
                        registerLayout.setVisibility(View.VISIBLE);
                        registerUpSmsLayout.setVisibility(View.VISIBLE);
                    } else {
                        currentViewType = -1;
                        // The nested switchView call pushes nothing, because currentViewType is
                        // already -1.
                        loginContainer.setCountryIndex(3);
                    }
                    break;
                case 3:
                    registerLayout.setVisibility(View.VISIBLE);
                    registerDownSmsLayout.setVisibility(View.VISIBLE);
                    registerDownSmsView.resetCountrySelector();
                    TextView registerEmailButton = (TextView) loginContainer
                            .getProgressView().findViewById(
                                    R.id.register_email_button);
                    registerEmailButton.setVisibility(View.GONE);
                    break;
                case 4:
                    registerLayout.setVisibility(View.VISIBLE);
                    registerDownSmsCaptchaLayout.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    registerLayout.setVisibility(View.VISIBLE);
                    registerEmailActiveLayout.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    findPwdLayout.setVisibility(View.VISIBLE);
                    findPwdStep1Layout.setVisibility(View.VISIBLE);
                    findPwdByMobileView.onShow();
                    break;
                case 7:
                    findPwdLayout.setVisibility(View.VISIBLE);
                    findPwdStep2Layout.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    findPwdLayout.setVisibility(View.VISIBLE);
                    findPwdStep3Layout.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    countrySelectLayout.setVisibility(View.VISIBLE);
                    // Hides the keyboard using the country layout's window token.
                    countrySelectView.handleNoCountries();
                    hideKeyboard(countrySelectLayout);
                    break;
                case 10:
                    overseaLoginLayout.setVisibility(View.VISIBLE);
                    overseaLoginView.onShow();
                    break;
            }
        }
    }

    private void hideKeyboard(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard whether it was opened explicitly or implicitly.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Each view's dialogs are dismissed before super.onDestroy so no dialog window outlives
        // the activity.
        if (mainlandLoginView != null) {
            mainlandLoginView.dismissAllDialogs();
        }
        if (registerDownSmsView != null) {
            registerDownSmsView.releaseDialogs();
        }
        if (registerUpSmsView != null) {
            registerUpSmsView.releaseDialogs();
        }
        if (registerEmailView != null) {
            registerEmailView.releaseDialogs();
        }
        if (registerDownSmsCaptchaView != null) {
            registerDownSmsCaptchaView.dismissDialogs();
        }
        if (registerEmailActiveView != null) {
            registerEmailActiveView.releaseResources();
        }
        if (findPwdByMobileView != null) {
            findPwdByMobileView.releaseDialogs();
        }
        if (findPwdByMobileCaptchaView != null) {
            findPwdByMobileCaptchaView.releaseDialogs();
        }
        if (findPwdByMobileSavePwdView != null) {
            findPwdByMobileSavePwdView.releaseDialogs();
        }
        CountryDataSource.dismissDialog(loadingDialog);
        CountryDataSource.dismissDialog(requestDialog);
        // Unregisters the receiver registered once in onCreate; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterLoginReceiver();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键回到上一个界面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through backStack instead of closing the activity at once.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取用户的qq的unionId
     * https://graph.qq.com/oauth2.0/me?access_token=xxxx&unionid=1
     */
    private void fetchQqUnionId(final WechatUserInfo info) {
        // The base URL can be overridden by a system property; the access token comes from the QQ
        // authorization result.
        String getUnionIdUrl = System.getProperty("flashlight.qq.graph.url", "https://graph.qq.com") + "/oauth2.0/me?access_token=" + info.getAccessToken() + "&unionid=1";
        ApiClient.get(getUnionIdUrl, new ApiClient.ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {

                try {
                    // A body without the callback( wrapper ends the flow and only drops the
                    // request dialog.
                    if (StringUtils.isBlank(data) || !data.contains("callback(")) {
                        CountryDataSource.dismissDialog(requestDialog);
                        return;
                    }
                    // Removing the wrapper text leaves the JSON object, for example callback(
                    // {...} ) becomes {...}.
                    data = data.replace("callback(", "");
                    data = data.replace(")", "");
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws JSONException when unionid is absent, which the catch below
                    // treats like a malformed body.
                    String unionId = jsonObject.getString("unionid");
                    info.setUnionId(unionId);
                    thirdPartyLogin(LoginActivity.this, info, "qqLogin");
                } catch (JSONException e) {
                    e.printStackTrace();
                    CountryDataSource.dismissDialog(requestDialog);
                    return;
                }

            }

            @Override
            public void onFailure(Exception exception) {
                CountryDataSource.dismissDialog(requestDialog);
            }
        });
    }

    private void thirdPartyLogin(Context context, WechatUserInfo info, String action) {
        // The QQ union id is used as the account with no password, and the user info goes along
        // under the given action; either outcome drops the request dialog.
        accountManager.loginWithPassword(info.getUnionId(), null, info, "", action, new ActionCallback() {
            @Override
            public void onSuccess() {
                CountryDataSource.dismissDialog(requestDialog);
            }

            @Override
            public void onFailure() {
                CountryDataSource.dismissDialog(requestDialog);
            }
        });
    }

    private void fetchUserInfo() {
        // Replaces loadingDialog, which both outcomes below cancel.
        showLoadingDialog("", "正在获取个人信息...");
        accountManager.fetchAccountInfo(new AccountInfoCallback() {
            @Override
            public void onSuccess(AccountInfo info) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                // Only the success branch sets RESULT_OK; the failure branch finishes without
                // calling setResult, so the caller gets the default result.
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                finish();
            }

            @Override
            public void onUnauthorized() {

            }
        });
    }

    /**
     * Created with the activity so register and unregister use the same instance.
     */
    private LoginReceiver loginReceiver = new LoginReceiver();

    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter admits only these two actions.
            if (intent.getAction().equals("doudou.action.account.login.success")) {
                fetchUserInfo();
            } else if (intent.getAction().equals("doudou.action.account.login.fail")) {
                CountryDataSource.dismissDialog(requestDialog);
            }
        }
    }

    public void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("doudou.action.account.login.success");
        filter.addAction("doudou.action.account.login.fail");
        // Android 13 and later accept an export flag; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, filter);
        }
    }

    public void unregisterLoginReceiver() {
        unregisterReceiver(loginReceiver);
    }

    /**
     * The bridge handed to every embedded view. Each method maps to a field, a sibling view or an
     * activity action, as noted below.
     */
    AccountView loginContainer = new AccountView() {
        @Override
        public AccountPresenter getPresenter() {
            return LoginActivity.this;
        }

        @Override
        public AccountRouter getController() {
            return LoginActivity.this;
        }

        @Override
        public String getCountryCode() {
            // Returns the account field.
            return account;
        }

        @Override
        public Looper getMainLooper() {
            return LoginActivity.this.getMainLooper();
        }

        @Override
        public void showProgress() {
        }

        @Override
        public View getFormView() {
            // Returns the second recovery step view.
            return findPwdByMobileCaptchaView;
        }

        @Override
        public View getProgressView() {
            // Returns the SMS registration view, which switchView also searches for the email
            // button.
            return registerDownSmsView;
        }

        @Override
        public void hideProgress() {
            CountryDataSource.hideProgress(LoginActivity.this);
        }

        @Override
        public View getAgreementView() {
            // Returns the email activation view.
            return registerEmailActiveView;
        }

        @Override
        public View getCountryView() {
            // Returns the third recovery step view.
            return findPwdByMobileSavePwdView;
        }

        @Override
        public View getSubmitButton() {
            // Returns the overseas login view.
            return overseaLoginView;
        }

        @Override
        public View getCloseButton() {
            // Returns the registration captcha view.
            return registerDownSmsCaptchaView;
        }

        @Override
        public boolean isLoading() {
            // Reports fromSmsFlow, which switchView case 2 reads.
            return fromSmsFlow;
        }

        @Override
        public void clearInput() {
            // Acts as a back step, going through backStack like the back key.
            goBack();
        }

        @Override
        public boolean isValid() {
            // Reports allowLoginBack.
            return allowLoginBack;
        }

        @Override
        public void setCountryIndex(int index) {
            // Changes the visible screen through switchView, pushing the current one onto
            // backStack; initViews uses it to open the first screen.
            switchView(index);
        }

        @Override
        public void finishWithAnimation() {
            // Finishes with the same animation as onBackPressed.
            finish();
            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
        }

        @Override
        public void setCountryListener(CountrySelectView.OnCountryItemClickListener listener) {
            // Lets a view receive clicks on country entries from countrySelectView.
            countrySelectView.setOnCountryItemClickListener(listener);
        }

        @Override
        public void dismissDialog() {
           // Starts WeChat sign-in.
           startThirdPartyLogin(WECHAT_LOGIN);
        }

        @Override
        public void refreshView() {
            // Starts QQ sign-in.
            startThirdPartyLogin(QQ_LOGIN);
        }

        @Override
        public boolean isMobileMode() {
            // Reports cancelable.
            return cancelable;
        }

        @Override
        public View getPolicyView() {
            // Returns the mainland login view.
            return mainlandLoginView;
        }

        @Override
        public boolean isAgreed() {
            // Reports fromRegisterFlow, which switchView case 2 also reads.
            return fromRegisterFlow;
        }

        @Override
        public View getBackButton() {
            // Returns the first recovery step view.
            return findPwdByMobileView;
        }
    };
}
