/*
 * Hosts the main screen: a fullscreen activity whose bottom RadioGroup tab bar drives a
 * ScrollableViewPager of fragments (flash, function, recommend, with an AdFragment that may be
 * inserted later). The launch "world" extra is read in onCreate and passed to FunctionFragment as
 * an argument. It is acted on when the window gains focus, while a later intent carrying it is
 * handled in onNewIntent. Static flags let other classes see this activity's lifecycle:
 * SplashActivityGDT reads isDestroyed. MainEvent messages arriving on the main thread toggle the
 * tab bar, add the ad page or trigger a plain back press, and messageHandler runs deferred work.
 */
package com.taltedex.droidzou.newflashlightrevision.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newflashlightrevision.adapter.MainPagerAdapter;
import com.taltedex.droidzou.newflashlightrevision.fragment.AdFragment;
import com.taltedex.droidzou.newflashlightrevision.fragment.FlashFragment;
import com.taltedex.droidzou.newflashlightrevision.fragment.FunctionFragment;
import com.taltedex.droidzou.newflashlightrevision.fragment.RecommendFragment;
import com.taltedex.droidzou.newflashlightrevision.event.FlashEvent;
import com.taltedex.droidzou.newflashlightrevision.event.MainEvent;
import com.taltedex.droidzou.newflashlightrevision.util.AppUtil;
import com.taltedex.droidzou.newflashlightrevision.util.WindowUtil;
import com.taltedex.droidzou.newflashlightrevision.widget.ScrollableViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainChangeActivity extends AppCompatActivity
        implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    public static boolean isDebugMode = false;
    /**
     * Static, so it is shared by every instance. It is false only between the end of a completed
     * onCreate and onDestroy, so an instance that finishes early in onCreate leaves it true.
     */
    public static boolean isDestroyed = true;                               // mainAct是否已销毁
    /**
     * True only from onRestart until the next window focus change clears it.
     */
    public static boolean isRestarted = false;

    private ScrollableViewPager viewPager;                                  // ViewPager
    private RadioGroup tabBar;                                              // 底部导航条
    private RadioButton flashTabButton, functionTabButton,
            settingTabButton, recommendTabButton;                           // 各导航条按钮

    /**
     * May be null when the launch intent has no "world" extra. It is reset to "" once processed on
     * focus.
     */
    private String pendingWorld;                                            // 启动参数
    /**
     * Starts at 0, so the first back press always shows the toast, because the current time minus
     * 0 exceeds 2500.
     */
    private long lastBackPressTime;                                         // 上次点击返回键的时间
    /**
     * Set by onNewIntent for police, warning and mirror so that the focus change that follows
     * skips pendingWorld once. It is reset at the end of every onWindowFocusChanged.
     */
    private boolean worldHandled;                                           // 是否点亮各使用模式
    private MainPagerAdapter pagerAdapter;                                  // ViewPager适配器

    /**
     * Null until the "adMore" event arrives, which is why onActivityResult checks it.
     */
    private AdFragment adFragment;
    private FunctionFragment functionFragment;

    /**
     * List order is the pager index order, and the list is handed to the adapter, so inserting
     * into it shifts every later page.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these calls come first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_change);

        // Message 73 is queued before the finish checks below, so it is sent even when this
        // instance finishes right away.
        messageHandler.sendEmptyMessageDelayed(73, 500);

        // A launcher MAIN intent reaching an instance that is not the task root means the task
        // already holds the app. Finishing returns the user to that task instead of stacking a
        // second main screen.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // 检查启动参数
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Both early returns skip the pager setup and leave isDestroyed true.
            finish();
            return;
        }

        Intent intent = getIntent();
        pendingWorld = "";
        if (intent != null) {
            pendingWorld = intent.getStringExtra("world");
        }

        // 设置ViewPager
        viewPager = (ScrollableViewPager) findViewById(R.id.view_pager_main);
        tabBar = (RadioGroup) findViewById(R.id.main_tab_bar);
        tabBar.setOnCheckedChangeListener(this);
        flashTabButton = (RadioButton) findViewById(R.id.main_tab_item_flash);
        functionTabButton = (RadioButton) findViewById(R.id.main_tab_item_function);
        settingTabButton = (RadioButton) findViewById(R.id.main_tab_item_setting);
        recommendTabButton = (RadioButton) findViewById(R.id.main_tab_item_recommend);

        fragments.add(new FlashFragment());

        functionFragment = new FunctionFragment();
        Bundle bundle = new Bundle();
        // FunctionFragment receives the launch world under "extra", which is null when none was
        // given.
        bundle.putString("extra", pendingWorld);
        functionFragment.setArguments(bundle);
        fragments.add(functionFragment);

        fragments.add(new RecommendFragment());

        // Pager indices are 0 flash, 1 function and 2 recommend until an ad page is inserted.
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // A limit of 4 keeps all of the at most four pages created, so switching tabs does not
        // rebuild fragments.
        viewPager.setOffscreenPageLimit(4);

        EventBus.getDefault().a(this);

        int type = 0;
        switch (type) {
            case 0 :
                break;
            case 1 :
                JSONObject jsonObject;
                String mode = null;
                String holder = null;
                try {
                    jsonObject = new JSONObject();
                    mode = jsonObject.getString("date");
                    holder = jsonObject.getString("second");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TimeRecorder.record(mode, holder);
                break;
        }

        WindowUtil.init(this);
        // Cleared only after the pages exist, so SplashActivityGDT forwards intents here only to a
        // fully built instance.
        isDestroyed = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one. pendingWorld is not
        // updated here.
        setIntent(intent);
        String world = intent.getStringExtra("world");
        // For example, "warning" sends FlashEvent(2) straight to the fragment and sets
        // worldHandled. The next focus gain then skips pendingWorld and resets the flag.
        // "flashLight" posts a string event without setting the flag.
        if (world != null && !worldHandled) {
            functionFragment.setWorld(world);
            switch (world) {
                case "flashLight":
                    EventBus.getDefault().d("service_other");
                    break;
                case "police":
                    worldHandled = true;
                    functionFragment.onMessageEvent(new FlashEvent(1));
                    break;
                case "warning":
                    worldHandled = true;
                    functionFragment.onMessageEvent(new FlashEvent(2));
                    break;
                case "mirror":
                    worldHandled = true;
                    functionFragment.onMessageEvent(new FlashEvent(3));
                    break;
            }
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        isRestarted = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().c(this);
        isDestroyed = true;
    }

    @Override
    public void onBackPressed() {
        // "settingReturnInquiry" defaults to true, which enables the press-twice-to-exit
        // behaviour.
        SharedPreferences mPreferences = getSharedPreferences("com.teltenex.flashlight_preferences", Context.MODE_PRIVATE);
        if (mPreferences.getBoolean("settingReturnInquiry", true)) {
            // On page 1 the press always goes to FunctionFragment. In that branch the activity
            // leaves only through the "onBackPressed" MainEvent handled below.
            if (viewPager.getCurrentItem() == 1) {
                functionFragment.handleBackPressed();
            }
            else {
                // Example: a press at 10000 ms with the last press at 0 shows the toast and stores
                // 10000. A press at 11500 is 1500 ms later, which is at most 2500, so it exits. A
                // press at 13000 would toast again and restart the window.
                if ((System.currentTimeMillis() - lastBackPressTime) > 2500) {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(this, getString(R.string.main_return), Toast.LENGTH_SHORT).show();
                }
                else {
                    super.onBackPressed();
                }
            }
        }

        else {
            if (viewPager.getCurrentItem() == 1) {
                functionFragment.handleBackPressed();
            } else  {
                super.onBackPressed();
            }
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Cleared on every focus change, including losses.
        isRestarted = false;
        if (hasFocus) {

            // Broadcast on every focus gain, not only the first.
            EventBus.getDefault().d(new MainEvent("onFocusWindow"));

            // Skipped right after onNewIntent handled a mode, and skipped when the launch had no
            // world. Unlike onNewIntent, the modes here are started through MainEvents plus
            // selecting the function tab.
            if (!TextUtils.isEmpty(pendingWorld) && !worldHandled) {
                functionFragment.setWorld(pendingWorld);
                switch (pendingWorld) {
                    case "flashLight":
                        EventBus.getDefault().d("service_other");
                        break;
                    case "police":
                        EventBus.getDefault().d(new MainEvent("police-onClick6"));
                        functionFragment.setTabSelected(true);
                        break;
                    case "warning":
                        EventBus.getDefault().d(new MainEvent("warning-onClick4"));
                        functionFragment.setTabSelected(true);
                        break;
                    case "mirror":
                        EventBus.getDefault().d(new MainEvent("mirror-mHandler32"));
                        functionFragment.setTabSelected(true);
                        break;
                }
                // Cleared so that later focus gains, for example after a dialog closes, do not
                // replay the mode.
                pendingWorld = "";
            }
        }
        // Reset whatever hasFocus is, so onNewIntent's suppression covers exactly one focus
        // change.
        worldHandled = false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.main_tab_item_flash:
                // The false argument switches pages without animation, and setTabSelected tells
                // FunctionFragment whether its tab is the current one.
                viewPager.setCurrentItem(0, false);
                functionFragment.setTabSelected(false);
                break;
            case R.id.main_tab_item_function:
                viewPager.setCurrentItem(1, false);
                functionFragment.setTabSelected(true);
                break;
            case R.id.main_tab_item_recommend:
                viewPager.setCurrentItem(2, false);
                functionFragment.setTabSelected(false);
                break;
            case R.id.main_tab_item_setting:
                // Maps to the last page: index 2 with three fragments, and index 3 once the ad
                // page makes four.
                viewPager.setCurrentItem(fragments.size() - 1, false);
                functionFragment.setTabSelected(false);
                break;
        }
    }

    /******************************
     * ViewPager 监听
     ******************************/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 998 is forwarded only when the ad page exists.
            case 998 :
                if (null != adFragment) {
                    adFragment.handleActivityResult();
                }
                break;
            default:
                break;
        }

    }


    /**
     * 定义事件分发
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainEvent mainEvent) {
        // Only the listed messages act, and any other message string is ignored.
        switch (mainEvent.message) {
            case "adMore":
                // Example: [flash, function, recommend] becomes [flash, function, ad, recommend].
                // While viewing index 2, the pager then moves to index 3 so the user stays on the
                // last page.
                adFragment = new AdFragment();
                fragments.add(2, adFragment);
                recommendTabButton.setVisibility(View.VISIBLE);
                pagerAdapter.notifyDataSetChanged();
                if (viewPager.getCurrentItem() > 1) {
                    viewPager.setCurrentItem(fragments.size() - 1, false);
                }
                break;
            case "bottomDisappear":
                tabBar.setVisibility(View.GONE);
                break;
            case "bottomAppear":
                tabBar.setVisibility(View.VISIBLE);
                break;
            case "topService":
                // Checking the button fires onCheckedChanged, which switches to page 1 and marks
                // the tab selected before the bar is hidden.
                functionTabButton.setChecked(true);
                tabBar.setVisibility(View.GONE);
                break;
            case "onBackPressed" :
                // Calls the base handler directly, bypassing the preference and double-press logic
                // in onBackPressed.
                super.onBackPressed();
                break;
            case "flashBottomDisappear":
                tabBar.setVisibility(View.GONE);
                break;
            case "flashBottomAppear":
                tabBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 处理底部导航条显示隐藏及延迟任务的消息
     * */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tabBar.setVisibility(View.GONE);
                    break;
                case 2:
                    tabBar.setVisibility(View.VISIBLE);
                    break;
                case 73 :
                    AppUtil.runDelayedInit(MainChangeActivity.this);
                    break;
            }
            return true;
        }
    });


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
