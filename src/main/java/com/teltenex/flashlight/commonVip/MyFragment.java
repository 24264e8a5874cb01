package com.teltenex.flashlight.commonVip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.activity.MemberInfoActivity;
import com.teltenex.accounts.activity.WebViewActivity;
import com.teltenex.flashlight.ADActivity;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.activity.FeedBackActivity;
import com.teltenex.flashlight.activity.NewSettingActivity;
import com.teltenex.flashlight.task.ScoreDetailedActivity;
import com.teltenex.flashlight.task.SignInActivity;
import com.teltenex.flashlight.task.TaskActivity;
import com.teltenex.flashlight.task.TaskView;
import com.teltenex.flashlight.lifeServices.adapter.LifeServicesAdapter;
import com.teltenex.flashlight.util.AppMarketUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.account.ApiUrls;
import app.callback.AccountInfoCallback;
import app.callback.ActionCallback;
import app.callback.BannerCallback;
import app.model.LifeApp;
import app.util.LifeServiceNavigator;
import app.common.StringUtils;
import app.event.ResultData;
import app.reward.Banner;
import app.reward.RewardApi;
import app.vip.VipPagerAdapter;
import history.HistoryStore;
import level.LevelManager;
import model.VipBannerItem;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "mine" tab: the member's score, sign-in and tasks (TaskView), the VIP banners, the
 * life-service grid, and the entries to settings, feedback, the agreements and the account.
 * What a login was asked for (buying VIP, the task centre) is remembered in the statics and
 * resumed when the login returns (request code 111).
 */
public class MyFragment extends Fragment {

    public static final int ACTION_TASK = 1;
    public static final int REQUEST_LOGIN = 111;
    public static final int REQUEST_BUY_MEMBER = 11;

    /** Buy VIP once the login started for it returns. */
    public static boolean buyAfterLogin = false;
    /** Another action to resume after the login (ACTION_TASK), 0 for none. */
    public static int pendingAction = 0;
    /** The floating game icon of the flash tab (from the picture config). */
    public static String popupClickUrl = "";
    public static String popupPictureUrl = "";

    @BindView(R.id.score_text)
    TextView scoreText;
    @BindView(R.id.score_unit_name)
    TextView scoreUnitName;
    @BindView(R.id.score_text_tip)
    TextView scoreTip;
    @BindView(R.id.task_view)
    TaskView taskView;
    @BindView(R.id.life_services_layout)
    RelativeLayout lifeServicesLayout;
    @BindView(R.id.life_services_recycler)
    RecyclerView lifeServicesRecycler;

    private Unbinder unbinder;
    private final ArrayList<String> recentLifeServices = new ArrayList<>();
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupLifeServices();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltenex.flashlight.action.task.finish");
        filter.addAction("doudou.action.account.info.success");
        filter.addAction("com.teltenex.flashlight.action.sys.task.data");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().registerReceiver(taskReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(taskReceiver, filter);
        }
        return rootView;
    }

    /**
     * As in the task centre: a finished task fetches the member and the task list again, the
     * fetched member's score is shown, and the reward video of this tab's task reports it.
     */
    private final BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.teltenex.flashlight.action.task.finish".equals(intent.getAction())) {
                fetchAccount();
                loadTasks();
            } else if ("doudou.action.account.info.success".equals(intent.getAction())) {
                refreshAccount();
            } else if ("com.teltenex.flashlight.action.sys.task.data".equals(intent.getAction())
                    && taskView != null && intent.getStringExtra("taskId").equals(taskView.currentTaskId)) {
                // the task centre's own video (its view has another current task) is its to report
                completeTask(intent.getStringExtra("taskId"));
            }
        }
    };

    /** The tab's task list, loaded as the task centre loads its own; nothing arriving keeps it. */
    private void loadTasks() {
        new RewardApi(getContext()).loadBanners(new BannerCallback() {
            @Override
            public void onSuccess(List<Banner> banners) {
                if (taskView != null && banners != null && banners.size() > 0) {
                    taskView.setData(banners);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /** Fetches the member again; its success broadcast shows the new score. */
    private void fetchAccount() {
        if (AccountManager.hasLoggedInAccount(getContext())) {
            new AccountManager(getContext()).fetchAccountInfo(new AccountInfoCallback() {
                @Override
                public void onSuccess(AccountInfo info) {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onUnauthorized() {
                }
            });
        }
    }

    /** Reports a task done from the tab, as the task centre does; its broadcast refreshes the tab. */
    private void completeTask(String taskId) {
        final Context context = getContext();
        if (context == null || StringUtils.isBlank(taskId)) {
            return;
        }
        new RewardApi(context).submitTask(taskId, new ActionCallback() {
            @Override
            public void onSuccess() {
                context.sendBroadcast(new Intent("com.teltenex.flashlight.action.task.finish"));
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /** The life-service grid: the first services of the asset list and "more"; a tap opens one. */
    private void setupLifeServices() {
        try (InputStreamReader reader = new InputStreamReader(getContext().getAssets().open("life_services.json"), "UTF-8")) {
            final List<LifeApp> services = new Gson().fromJson(reader, new TypeToken<List<LifeApp>>() {
            }.getType());
            final List<String> types = new ArrayList<>();
            for (LifeApp service : services) {
                if (!types.contains(service.getAppType())) {
                    types.add(service.getAppType());
                }
            }
            LifeServicesAdapter adapter = new LifeServicesAdapter(getContext(), services);
            adapter.setItemsWithMore(new ArrayList<>(services));
            adapter.setListener(new LifeServicesAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, LifeApp lifeApp) {
                    // The recent services are kept as the directory keeps them (HistoryStore, List.toString() form).
                    HistoryStore historyStore = new HistoryStore(getContext());
                    recentLifeServices.clear();
                    for (String id : historyStore.getLifeHistory().replace("[", "").replace("]", "").split(",")) {
                        if (!StringUtils.isBlank(id)) {
                            recentLifeServices.add(id.trim());
                        }
                    }
                    LifeServiceNavigator.launchLifeService(getActivity(), lifeApp, recentLifeServices, services, types);
                    if (recentLifeServices.size() > 0) {
                        historyStore.saveLifeHistory(recentLifeServices.toString());
                    }
                }
            });
            lifeServicesRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
            lifeServicesRecycler.setAdapter(adapter);
        } catch (IOException e) {
            lifeServicesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAccount();
        fetchAccount();
        loadTasks();
    }

    /** Shows the logged-in member's score, or the invitation to log in. */
    private void refreshAccount() {
        if (scoreText == null) {
            return;
        }
        TextView accountName = rootView.findViewById(R.id.account_name);
        if (AccountManager.hasLoggedInAccount(getContext())) {
            LevelManager levelManager = new LevelManager(getContext());
            scoreText.setText(String.valueOf(levelManager.getTotalScore()));
            scoreUnitName.setText(levelManager.getScoreUnitName());
            scoreTip.setText(R.string.my_score_tip);
            accountName.setText(new AccountManager(getContext()).getCurrentAccount().getNickname());
        } else {
            scoreText.setText("0");
            scoreUnitName.setText("");
            scoreTip.setText(R.string.my_login_tip);
            accountName.setText(R.string.my_not_logged_in);
        }
    }

    public void onClick(View view) {
        Activity activity = getActivity();
        boolean loggedIn = AccountManager.hasLoggedInAccount(activity);
        switch (view.getId()) {
            case R.id.score_text:
            case R.id.score_unit_name:
            case R.id.score_text_tip:
                if (loggedIn) {
                    startActivity(new Intent(activity, ScoreDetailedActivity.class));
                } else {
                    goToLogin(activity, false);
                }
                break;
            case R.id.sign_in_bt:
                if (loggedIn) {
                    startActivity(new Intent(activity, SignInActivity.class));
                } else {
                    goToLogin(activity, false);
                }
                break;
            case R.id.setting:
            case R.id.black_setting:
                startActivity(new Intent(activity, NewSettingActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(activity, FeedBackActivity.class));
                break;
            case R.id.privacy_policy: {
                Intent intent = new Intent(activity, ADActivity.class);
                intent.putExtra("url", ApiUrls.appPrivacyPageUrl());
                startActivity(intent);
                break;
            }
            case R.id.btn_praise:
                AppMarketUtils.openCurrentAppMarket(activity);
                break;
            case R.id.check_update:
                AppMarketUtils.openAppDetailInMarket(activity, activity.getPackageName());
                break;
            case R.id.account_info:
                if (loggedIn) {
                    startActivity(new Intent(activity, MemberInfoActivity.class));
                } else {
                    goToLogin(activity, false);
                }
                break;
            case R.id.user_protocol:
                WebViewActivity.open(activity, ApiUrls.userAgreementPage);
                break;
            case R.id.personal_infor_layout:
                WebViewActivity.open(activity, ApiUrls.personalInfoPageUrl());
                break;
            case R.id.third_party_info_layout:
                WebViewActivity.open(activity, ApiUrls.partnersInfoPageUrl());
                break;
            case R.id.record_number_text:
                WebViewActivity.open(activity, ApiUrls.appPrivacyPageUrl());
                break;
        }
    }

    public void goToBuyMember() {
        Activity activity = getActivity();
        activity.startActivityForResult(new Intent(activity, BuyMemberActivity.class), REQUEST_BUY_MEMBER);
        activity.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    /** Opens the login; with buy set, buying VIP follows it. */
    public void goToLogin(Activity activity, boolean buy) {
        buyAfterLogin = buy;
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_LOGIN);
        activity.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    /**
     * The picture config of the main screen (queryPicInfo): "vip" holds the VIP banners of the
     * pager, "game" the floating game icon of the flash tab (clickUrl, picUrl).
     */
    public void setConfigData(String json, Activity activity) {
        if (StringUtils.isBlank(json) || rootView == null) {
            return;
        }
        try {
            JSONObject config = new JSONObject(json);
            JSONArray vip = config.optJSONArray("vip");
            ViewPager vipPager = rootView.findViewById(R.id.vip_pager);
            if (vip != null && vip.length() > 0) {
                List<VipBannerItem> items = new Gson().fromJson(vip.toString(), new TypeToken<List<VipBannerItem>>() {
                }.getType());
                vipPager.setAdapter(new VipPagerAdapter(activity, items));
                vipPager.setVisibility(View.VISIBLE);
            }
            JSONObject game = config.optJSONObject("game");
            if (game != null) {
                popupClickUrl = game.optString("clickUrl");
                popupPictureUrl = game.optString("picUrl");
                if (!StringUtils.isBlank(popupClickUrl) && !StringUtils.isBlank(popupPictureUrl)) {
                    EventBus.getDefault().post(new ResultData("showGame"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A web task of the tab's list kept open long enough (TaskView opened it for this result).
        if (requestCode == TaskView.REQUEST_CODE_WEB_VIEW && resultCode == TaskActivity.RESULT_ACCOUNT_BOUND && taskView != null) {
            completeTask(taskView.pendingTaskId);
        }
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            Activity activity = getActivity();
            if (buyAfterLogin) {
                buyAfterLogin = false;
                goToBuyMember();
            } else if (pendingAction == ACTION_TASK) {
                pendingAction = 0;
                startActivity(new Intent(activity, TaskActivity.class));
            }
            refreshAccount();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().unregisterReceiver(taskReceiver);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
