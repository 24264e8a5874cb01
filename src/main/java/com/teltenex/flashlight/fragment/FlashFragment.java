/*
 * Drives the flashlight page. A vertical slide switch turns the light state on or off, a
 * horizontal bitmap picker chooses a mode, and a battery receiver feeds a time-remaining readout
 * and an arc pointer. When picker position 0 is chosen while the light is on, a ScreenView covers
 * the page, and the handler hides its control button after 3.5 seconds. State changes go out to
 * other components as ResultData events on the default EventBus, and commands such as openSwitch,
 * closeSwitch and sendPosition come back the same way. onCreateView must run initPicker and
 * initViews before any switch or event handling touches the views.
 */
package com.teltenex.flashlight.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.mobstat.StatService;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.activity.MainChangeActivity;
import com.teltenex.flashlight.commonVip.WebViewActivity;
import com.teltenex.flashlight.receiver.BatInfoReceiver;
import com.teltenex.flashlight.util.AdItemFinder;
import com.teltenex.flashlight.util.BrightnessUtils;
import com.teltenex.flashlight.widget.BitmapScrollPicker;
import com.teltenex.flashlight.widget.ItemPicker;
import com.teltenex.flashlight.widget.ScreenView;
import com.teltenex.flashlight.widget.SlideListener;
import com.teltenex.flashlight.widget.SwitchVerticalSlide;
import com.teltenex.flashlight.widget.TimeProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.DeviceUtils;
import app.common.StringUtils;
import app.event.DialogConfig;
import app.event.ResultData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlashFragment extends Fragment implements
        SlideListener,
        SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {

    private View rootView;

    private BitmapScrollPicker picker;
    private SwitchVerticalSlide switchControl;
    private ImageView topLight;
    /**
     * Mirrors the slide switch. It is set in onSwitchChanged, onClick and the open and close
     * events, and is read when picker position 0 is chosen to decide whether the screen light
     * appears.
     */
    private boolean flashOn;

    /**
     * Created in initViews, registered for ACTION_BATTERY_CHANGED in onResume and unregistered in
     * onPause, so the readout only updates while the fragment is resumed.
     */
    protected BatInfoReceiver batteryReceiver;
    private ScreenView screen;

    /**
     * Button over the screen light that turns it off; message 3 hides it after 3500 ms, and a tap
     * on the screen shows it again.
     */
    private View screenControl;
    /**
     * screenRemind and screenImage are looked up only in startScreenRemind, so they stay null
     * until the first-run hint has been shown.
     */
    protected View screenRemind;
    protected View screenImage;

    //延时隐藏屏幕控制按钮
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 3 is the only one used. It is posted with a 3500 ms delay whenever the
            // screen light opens or is tapped, and removed when the screen closes or the view is
            // torn down.
            if (msg.what == 3) {
                screenControl.setVisibility(View.INVISIBLE);
            }
            return true;
        }
    });

    /**
     * Writes false for the isFirst key in the "record" preferences, so isFirstRun returns false
     * from then on and the screen hint is no longer shown; apply writes asynchronously.
     */
    private void saveFirstRunFlag() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("record", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirst", false);
        editor.apply();
    }

    //设置指针平移旋转效果
    private void positionOnArc(ImageView targetImageView, double percent) {
        // Moves the pointer image along an arc of 70dp radius and turns it to match, mapping
        // percent 0 to 1 onto an angle of 20 to 160 degrees.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) targetImageView.getLayoutParams();
        // Percent 0 gives 20 degrees, 0.5 gives 90 and 1 gives 160. The branches split the arc at
        // 90 degrees, and each half measures its offsets from a different axis.
        double rotation = 20 + 140 * percent;
        double degree;
        // Left half, example percent 0: the angle is 20 degrees, xOff is about 0.34 radius and
        // yOff about 0.94 radius, so the left margin is about 0.06 radius plus a quarter of the
        // width times 0.34, and the final rotation is -70. The width/4 and height/2 terms use
        // integer division of the measured size, which is 0 before the first layout pass.
        if (rotation < 90) {
            degree = rotation * Math.PI / 180;
            double xOff = Math.sin(degree) * radius;
            double yOff = Math.cos(degree) * radius;
            layoutParams.setMargins(
                    (int) Math.round(radius - yOff + targetImageView.getMeasuredWidth() / 4 * Math.sin(degree)),
                    (int) Math.round(radius - xOff + targetImageView.getMeasuredHeight() / 2 * Math.cos(degree)),
                    0,
                    0
            );
            targetImageView.setLayoutParams(layoutParams);
            // Shifts the rotation so that across this half the image turns from -70 up to 0
            // degrees.
            rotation -= 90;

        } else {
            // Right half, example percent 0.5: rotation becomes 0, so xOff is 0 and yOff equals
            // the radius; the top margin is 0 and the left margin is the radius plus about half
            // the width. Percent 1 ends at +70 degrees.
            rotation -= 90;
            degree = rotation * Math.PI / 180;
            double xOff = Math.sin(degree) * radius;
            double yOff = Math.cos(degree) * radius;
            layoutParams.setMargins(
                    (int) Math.round(radius + xOff + targetImageView.getMeasuredWidth() - targetImageView.getMeasuredWidth() / 2 * Math.cos(degree)),
                    (int) Math.round(radius - yOff + targetImageView.getMeasuredHeight() / 4 * Math.sin(degree)),
                    0,
                    0
            );
            targetImageView.setLayoutParams(layoutParams);
        }

        targetImageView.setRotation((float) rotation);
    }


    private void initPicker() {
        // Fourteen decoded slot images. Order matters because position 0 is the one that opens the
        // screen light, and slot_14 sits third, so positions do not follow the resource numbers.
        List<Bitmap> bitmaps = new ArrayList<>();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slot_01);
        bitmaps.add(bitmap);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slot_02);
        bitmaps.add(bitmap);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slot_14);
        bitmaps.add(bitmap);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slot_03);
        bitmaps.add(bitmap);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slot_04);
        bitmaps.add(bitmap);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slot_05);
        bitmaps.add(bitmap);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slot_06);
        bitmaps.add(bitmap);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slot_07);
        bitmaps.add(bitmap);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slot_08);
        bitmaps.add(bitmap);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slot_09);
        bitmaps.add(bitmap);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slot_10);
        bitmaps.add(bitmap);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slot_11);
        bitmaps.add(bitmap);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slot_12);
        bitmaps.add(bitmap);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slot_13);
        bitmaps.add(bitmap);

        picker = (BitmapScrollPicker) rootView.findViewById(R.id.picker_horizontal);
        picker.setData(bitmaps);
        // Starts on position 1, so the screen light is not triggered at startup even when
        // onCreateView turns the switch on automatically.
        picker.setSelectedPosition(1);
        picker.setCanTap(true);
        picker.setOnSelectedListener(new ItemPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(ItemPicker picker, int position) {
                // Position 0 with the light already on brings up the full-page ScreenView, posts
                // flashBottomDisappear and schedules the control button to hide. With the light
                // off, only the position is reported.
                if (position == 0) {
                    if (flashOn) {
                        ResultData resultData = new ResultData("flashBottomDisappear");
                        EventBus.getDefault().post(resultData);

                        screen.setVisibility(View.VISIBLE);
                        screen.setScreenOpenState(true);
                        handler.sendEmptyMessageDelayed(3, 3500L);

                        // The hint appears each time this mode opens until the user taps it and
                        // saveFirstRunFlag clears the flag.
                        if (isFirstRun()) {
                            startScreenRemind();
                        }
                    }
                }
                // Every selection, position 0 included, is reported as onMoveSelect with its
                // index.
                ResultData resultData = new ResultData("onMoveSelect", position);
                EventBus.getDefault().post(resultData);
            }
        });
    }

    private void initViews() {
        gameIcon = rootView.findViewById(R.id.game_icon);
        switchControl = (SwitchVerticalSlide) rootView.findViewById(R.id.control);
        topLight = rootView.findViewById(R.id.top_light);
        // The fragment is the switch's SlideListener, so user slides arrive at onSwitchChanged.
        switchControl.setSlideListener(this);

        screen = rootView.findViewById(R.id.screen);
        screen.setOnClickListener(this);
        screenControl = rootView.findViewById(R.id.screen_control);
        screenControl.setOnClickListener(this);

        final TimeProgressView timeProgress = (TimeProgressView) rootView.findViewById(R.id.time_progress);
        final TextView hourText = (TextView) rootView.findViewById(R.id.time_hour_text);
        final TextView minText = (TextView) rootView.findViewById(R.id.time_min_text);
        final TextView hourUnit = (TextView) rootView.findViewById(R.id.time_hour_unit);
        final TextView minUnit = (TextView) rootView.findViewById(R.id.time_min_unit);
        final ImageView trangeleView = (ImageView) rootView.findViewById(R.id.trangele);

        // Each battery broadcast recomputes the remaining time and moves both the progress ring
        // and the arc pointer.
        batteryReceiver = new BatInfoReceiver(new BatInfoReceiver.BatteryListener() {
            @Override
            public void onLevelChanged(double level, double scale) {
                // Example: level 45 and scale 100 give percent 0.45, which goes both to the time
                // estimate and to the pointer.
                double percent = level / scale;
                double remainingHours = BatInfoReceiver.estimateBatteryUsage(getContext(), percent);
                // Under an hour only minutes are shown, and the hour text and unit are hidden; for
                // example, 0.4 hours rounds to 24 minutes.
                if (remainingHours < 1) {
                    //低于1小时的时候
                    long minutes = Math.round(remainingHours * 60);
                    minText.setText(String.valueOf(minutes));
                    hourText.setVisibility(View.GONE);
                    hourUnit.setVisibility(View.GONE);
                } else {
                    hourText.setVisibility(View.VISIBLE);
                    hourUnit.setVisibility(View.VISIBLE);
                    hourText.setText(String.valueOf((int) remainingHours));
                    // Hours are truncated and the fraction is converted to minutes, so 2.75 hours
                    // shows 2 and 45.
                    int minutes = (int) Math.round((remainingHours - (int) remainingHours) * 60);
                    minText.setText(minutes + "");
                }

                // Converts the double to a float through its string form for the float-based
                // progress view and pointer.
                float floatPercent = Float.parseFloat(String.valueOf(percent));
                timeProgress.setPercent(floatPercent);
                positionOnArc(trangeleView, floatPercent);
            }
        });
    }

    //判断是否第一次启动App
    private boolean isFirstRun() {
        // Defaults to true when the key is absent, so a fresh install counts as a first run until
        // saveFirstRunFlag writes false.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("record", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isFirst", true);
    }

    //开始屏幕操作提示动画
    private void startScreenRemind() {
        // Stretches only the Y axis from 0.5 to 1.5 around the view's center. Each cycle lasts one
        // second and the animation reverses forever until the screen_remind click clears it.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1f, 1f, 0.5f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        screenRemind = rootView.findViewById(R.id.screen_remind);
        screenRemind.setVisibility(View.VISIBLE);
        screenImage = rootView.findViewById(R.id.screen_image);
        screenImage.startAnimation(scaleAnimation);
        screenRemind.setOnClickListener(this);
    }

    @Override
    public void onSwitchChanged(boolean openOrClose) {
        // Updates the top light image and flashOn from the slide, then repeats the screen-light
        // opening that the picker uses for position 0.
        if (openOrClose) {
            //打开
            topLight.setImageResource(R.drawable.flash_open_top_state);
            flashOn = true;
        } else {
            //关闭
            topLight.setImageResource(R.drawable.flash_close_top_state);
            flashOn = false;
        }

        // Only turning the light on with position 0 selected opens the ScreenView. Turning it off
        // here leaves the screen as it is; closing goes through the screen_control button.
        if (picker.getSelectedPosition() == 0) {
            if (openOrClose) {
                ResultData resultData = new ResultData("flashBottomDisappear");
                EventBus.getDefault().post(resultData);

                screen.setVisibility(View.VISIBLE);
                screen.setScreenOpenState(true);
                handler.sendEmptyMessageDelayed(3, 3500L);
                if (isFirstRun()) {
                    startScreenRemind();
                }
            }
        }

        // Always reports the new state with the current picker position, so listeners can act on
        // the chosen mode.
        ResultData resultData = new ResultData("onSwitchSlide", openOrClose, picker.getSelectedPosition());
        EventBus.getDefault().post(resultData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen:
                // A tap while the control is visible cancels the pending hide. Either way a fresh
                // 3500 ms hide is posted, so each tap restarts the countdown.
                if (screenControl.getVisibility() == View.VISIBLE) {
                    handler.removeMessages(3);
                } else {
                    screenControl.setVisibility(View.VISIBLE);
                }
                handler.sendEmptyMessageDelayed(3, 3500L);
                break;

            case R.id.screen_control:
                // Closes the screen light and turns everything off. The pending hide is removed
                // first so message 3 does not fire on a screen that is gone.
                screen.setScreenOpenState(false);
                handler.removeMessages(3);
                screen.setVisibility(View.GONE);
                switchControl.turnOff();
                topLight.setImageResource(R.drawable.flash_close_top_state);
                this.flashOn = false;

                // Restores the bottom bar, then reports the off state together with the picker
                // position.
                ResultData resultData = new ResultData("flashBottomAppear");
                EventBus.getDefault().post(resultData);
                resultData = new ResultData("onSwitchSlide", flashOn, picker.getSelectedPosition());
                EventBus.getDefault().post(resultData);
                break;

            case R.id.screen_remind:
                // Dismissing the hint stops its animation, hides it and records that the first run
                // is over.
                if (screenRemind != null) {
                    screenImage.clearAnimation();
                    screenRemind.setVisibility(View.GONE);
                    saveFirstRunFlag();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists; the openSwitch and closeSwitch cases check a view field first.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_flash, container, false);

        // initPicker runs before initViews. Its listener reads screen and handler only on a later
        // selection, and by then initViews has set them.
        initPicker();
        initViews();
        SharedPreferences preferences = getContext().getSharedPreferences("com.teltenex.flashlight_preferences", Context.MODE_PRIVATE);
        // Turns the light on at start when the settingStartLight preference is unset or true and
        // the device reports a camera flash. onSwitchChanged is called directly so the top image,
        // flag and onSwitchSlide event follow the switch.
        if (preferences.getBoolean("settingStartLight", true)
                && getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            switchControl.turnOn();
            onSwitchChanged(true);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeMessages(3);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the queued hide so the handler does not touch screenControl after the view
        // hierarchy is gone.
        handler.removeMessages(3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResultData resultData) {
        switch (resultData.key) {
            case "onFocusWindow":
                switchControl.applyPendingState();
                break;
            case "closeSwitch":
                // closeSwitch turns off the switch, top image, flashOn and the screen's open state
                // without posting any event back, unlike the screen_control click.
                if (screenControl != null) {
                    switchControl.turnOff();
                    topLight.setImageResource(R.drawable.flash_close_top_state);
                    flashOn = false;
                    screen.setScreenOpenState(false);
                }

                break;

            case "openSwitch":
                // openSwitch turns on the switch and top image but, unlike onSwitchChanged,
                // neither opens the ScreenView nor posts onSwitchSlide.
                if (switchControl != null) {
                    switchControl.turnOn();
                    topLight.setImageResource(R.drawable.flash_open_top_state);
                    flashOn = true;
                }
                break;
            case "sendPosition":
                // Answers a sendPosition request with getPosition, carrying the current picker
                // index.
                ResultData reData = new ResultData("getPosition", picker.getSelectedPosition());
                EventBus.getDefault().post(reData);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume; both use the hosting activity.
        getActivity().unregisterReceiver(batteryReceiver);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        BrightnessUtils.setWindowBrightness(getActivity(), progress, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once and the readout fills in on each resume.
        getActivity().registerReceiver(batteryReceiver, batteryFilter);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Set in initViews; it is null until the view is created, so showGameAd returns early before
     * then.
     */
    ImageView gameIcon;

    public void showGameAd(final Context context, final String url, final String imageUrl) {
        if (null == gameIcon) {
            return;
        }
        // A blank link or image URL hides the icon instead of showing it.
        if (StringUtils.isBlank(url) || StringUtils.isBlank(imageUrl)) {
            gameIcon.setVisibility(View.GONE);
            return;
        }
        gameIcon.setVisibility(View.VISIBLE);
        gameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the adcard entry at click time and passes its checked, summary, hint and
                // tip values to the web page along with the link.
                DialogConfig gameAdConfig = AdItemFinder.findByType(MainChangeActivity.pendingMessages, "adcard");
                WebViewActivity.launchWithShareInfo(context, url, "", gameAdConfig.checked, gameAdConfig.summary, gameAdConfig.hint, gameAdConfig.tip);
                StatService.onEvent(context, "游戏悬浮窗", "游戏悬浮窗");
            }
        });
        // The download runs on its own thread because Glide's get() blocks until the file is
        // ready.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Integer.MIN_VALUE is Glide's original-size value, so the file is fetched
                    // unscaled. The context must be an Activity for the hand-off to the UI thread.
                    final File imageFile = com.bumptech.glide.Glide.with(context).load(imageUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
                            if (bitmap == null) {
                                return;
                            }
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();
                            // Scales the image so the icon is 40dp tall whatever its source size,
                            // keeping the width in proportion. Example: density 3 and a 200 px
                            // high image give 0.6, producing 120 px.
                            float scale = 40f * DeviceUtils.getDensity(context) / h;
                            Matrix matrix = new Matrix();
                            matrix.postScale(scale, scale);
                            Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                            gameIcon.setImageBitmap(resizeBitmap);
                        }
                    });
                } catch (Exception e) {
                    // On failure the icon stays visible without the downloaded image.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
