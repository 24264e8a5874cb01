package com.teltenex.flashlight.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.mobstat.StatService;
import com.example.soundtouchdemo.AudioUtils;
import com.example.soundtouchdemo.PlayerController;
import com.example.soundtouchdemo.SoundTouchProcessor;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.SoundMoreActivity;
import com.teltenex.flashlight.WaveView.WaveView;
import com.teltenex.flashlight.util.BrightnessUtils;
import com.teltenex.flashlight.util.MessageTimerThread;
import com.teltenex.flashlight.util.WarningThread;
import com.teltenex.flashlight.widget.LevelView;
import com.teltenex.flashlight.widget.MaskVeiw;
import com.teltenex.flashlight.widget.TouchEffectView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.event.ProgressCallback;
import app.event.ResultData;
import app.event.SessionHolder;
import app.event.ValueHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The "function" tab: a menu of lights (colour bulb, lantern, police, warning, mirror), gadgets
 * (ruler, level, scratch card, touch effect, wave) and the voice changer. Each opens full screen
 * over the menu with the tab bar hidden; a back press leaves it. The camera (mirror) and the
 * microphone (voice changer) are asked for first; a refusal shows the permission panel.
 */
public class MoreFragment extends Fragment implements View.OnClickListener {

    public static final int SCREEN_NONE = 0;
    public static final int SCREEN_POLICE = 1;
    public static final int SCREEN_WARNING = 2;
    public static final int SCREEN_MIRROR = 3;
    public static final int SCREEN_BULB = 4;
    public static final int SCREEN_LANTERN = 5;
    public static final int SCREEN_RULER = 6;
    public static final int SCREEN_LEVEL = 7;
    public static final int SCREEN_SCRATCH = 8;
    public static final int SCREEN_TOUCH = 9;
    public static final int SCREEN_WAVE = 10;
    public static final int SCREEN_VOICE = 11;

    /** Request codes MainChangeActivity hands back to this fragment. */
    public static final int REQUEST_CAMERA = 80;
    public static final int REQUEST_RECORD_AUDIO = 81;

    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;

    private Unbinder unbinder;
    private View menu;
    private FrameLayout screenContainer;
    private int currentScreen = SCREEN_NONE;
    private String sourceTag = "";
    private int pendingPermissionScreen = SCREEN_NONE;

    private MessageTimerThread policeThread;
    private WarningThread warningThread;
    private boolean flashColour;
    private Camera mirrorCamera;
    private SensorManager sensorManager;
    private PlayerController playerController;
    private boolean recording;

    private final Handler lightHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            View light = screenContainer == null || screenContainer.getChildCount() == 0 ? null : screenContainer.getChildAt(0);
            if (light == null) {
                return true;
            }
            flashColour = !flashColour;
            switch (msg.what) {
                case 3:// 警灯：红蓝交替
                    light.setBackgroundColor(flashColour ? Color.RED : Color.BLUE);
                    break;
                case 1:// 警示灯：黄黑交替
                    light.setBackgroundColor(flashColour ? Color.YELLOW : Color.BLACK);
                    break;
                case 2:
                    light.setBackgroundColor(Color.BLACK);
                    break;
            }
            return true;
        }
    });

    private final SensorEventListener levelListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            View view = screenContainer.getChildAt(0);
            if (!(view instanceof LevelView)) {
                return;
            }
            LevelView levelView = (LevelView) view;
            // The ball rolls to the low side: tilt (m/s², ±9.8 at 90°) moves it from the centre.
            float halfWidth = (levelView.getWidth() - levelView.globuleWidth) / 2f;
            float halfHeight = (levelView.getHeight() - levelView.globuleHeight) / 2f;
            levelView.setGlobuleX(halfWidth - event.values[0] / SensorManager.GRAVITY_EARTH * halfWidth);
            levelView.setGlobuleY(halfHeight + event.values[1] / SensorManager.GRAVITY_EARTH * halfHeight);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private final Handler voiceHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            TextView status = screenContainer == null ? null : (TextView) screenContainer.findViewById(R.id.voice_status);
            if (status == null) {
                return true;
            }
            switch (msg.what) {
                case 1:
                    status.setText(recording ? "正在录音…" : "正在播放");
                    break;
                case 2:
                    status.setText("正在播放 " + msg.arg1 / 1000 + "/" + msg.arg2 / 1000 + " 秒");
                    break;
                case 0:
                    status.setText("已保存：" + SessionHolder.token);
                    break;
                case 3:
                case 4:
                    status.setText("录音失败，请检查麦克风");
                    break;
                case 8:
                    status.setText("请先录音");
                    break;
            }
            return true;
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            sourceTag = getArguments().getString("extra", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        menu = rootView.findViewById(R.id.more_menu);
        screenContainer = rootView.findViewById(R.id.more_screen);
        int[] buttons = {R.id.more_bulb, R.id.more_lantern, R.id.more_police, R.id.more_warning, R.id.more_mirror,
                R.id.more_ruler, R.id.more_level, R.id.more_scratch, R.id.more_touch, R.id.more_wave, R.id.more_voice,
                R.id.permission_allow, R.id.permission_cancel};
        for (int id : buttons) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_bulb:
                openScreen(SCREEN_BULB);
                break;
            case R.id.more_lantern:
                openScreen(SCREEN_LANTERN);
                break;
            case R.id.more_police:
                openScreen(SCREEN_POLICE);
                break;
            case R.id.more_warning:
                openScreen(SCREEN_WARNING);
                break;
            case R.id.more_mirror:
                openScreen(SCREEN_MIRROR);
                break;
            case R.id.more_ruler:
                openScreen(SCREEN_RULER);
                break;
            case R.id.more_level:
                openScreen(SCREEN_LEVEL);
                break;
            case R.id.more_scratch:
                openScreen(SCREEN_SCRATCH);
                break;
            case R.id.more_touch:
                openScreen(SCREEN_TOUCH);
                break;
            case R.id.more_wave:
                openScreen(SCREEN_WAVE);
                break;
            case R.id.more_voice:
                openScreen(SCREEN_VOICE);
                break;
            case R.id.permission_allow:
                permissionDialog.setVisibility(View.GONE);
                requestScreenPermission(pendingPermissionScreen);
                break;
            case R.id.permission_cancel:
                permissionDialog.setVisibility(View.GONE);
                break;
            case R.id.voice_record:
                toggleRecording((TextView) v);
                break;
            case R.id.voice_replay:
                if (playerController != null && !recording) {
                    SoundTouchProcessor.pitchSemiTones = selectedPitch();
                    SessionHolder.token = newRecordingName();
                    playerController.startPlayback();
                }
                break;
            case R.id.voice_files:
                startActivity(new Intent(getContext(), SoundMoreActivity.class));
                break;
        }
    }

    /** Where the screen was opened from (the notification bar's "world": police, warning, mirror). */
    public void setSourceTag(String tag) {
        sourceTag = tag == null ? "" : tag;
    }

    /** Leaves the open screen; with none open the back press goes on to the activity. */
    public void handleBackPress() {
        if (permissionDialog != null && permissionDialog.getVisibility() == View.VISIBLE) {
            permissionDialog.setVisibility(View.GONE);
            return;
        }
        if (currentScreen != SCREEN_NONE) {
            closeScreen();
            EventBus.getDefault().post(new ResultData("bottomAppear"));
            return;
        }
        EventBus.getDefault().post(new ResultData("onBackPressed"));
    }

    /** The tab was shown (true) or left (false); leaving it closes the open screen. */
    public void onScreenChanged(boolean visible) {
        if (!visible && currentScreen != SCREEN_NONE) {
            closeScreen();
        }
    }

    /** 1 police, 2 warning, 3 mirror (from the notification bar or the "world" extra), shown in the function tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder holder) {
        EventBus.getDefault().post(new ResultData("topService"));
        switch (holder.value) {
            case 1:
                openScreen(SCREEN_POLICE);
                break;
            case 2:
                openScreen(SCREEN_WARNING);
                break;
            case 3:
                openScreen(SCREEN_MIRROR);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResultData resultData) {
        switch (resultData.key) {
            case "police-onClick6":
                onMessageEvent(new ValueHolder(1));
                break;
            case "warning-onClick4":
                onMessageEvent(new ValueHolder(2));
                break;
            case "mirror-mHandler32":
                onMessageEvent(new ValueHolder(3));
                break;
        }
    }

    /** The ruler's measure, "cm:inch". */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String measure) {
        if (currentScreen != SCREEN_RULER || !measure.contains(":")) {
            return;
        }
        String[] parts = measure.split(":");
        TextView result = screenContainer.findViewById(R.id.ruler_result);
        result.setText(parts[0] + " cm / " + parts[1] + " inch");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int screen = requestCode == REQUEST_CAMERA ? SCREEN_MIRROR : requestCode == REQUEST_RECORD_AUDIO ? SCREEN_VOICE : SCREEN_NONE;
        if (screen == SCREEN_NONE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openScreen(screen);
        } else {
            showPermissionPanel(screen);
        }
    }

    private String permissionOf(int screen) {
        if (screen == SCREEN_MIRROR) {
            return Manifest.permission.CAMERA;
        }
        if (screen == SCREEN_VOICE) {
            return Manifest.permission.RECORD_AUDIO;
        }
        return null;
    }

    private void requestScreenPermission(int screen) {
        String permission = permissionOf(screen);
        if (permission != null && getActivity() != null) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission},
                    screen == SCREEN_MIRROR ? REQUEST_CAMERA : REQUEST_RECORD_AUDIO);
        }
    }

    private void showPermissionPanel(int screen) {
        pendingPermissionScreen = screen;
        TextView text = permissionDialog.findViewById(R.id.permission_text);
        text.setText(screen == SCREEN_MIRROR ? "镜子需要使用相机，请授予相机权限" : "变声器需要使用麦克风，请授予录音权限");
        permissionDialog.setVisibility(View.VISIBLE);
    }

    public void openScreen(int screen) {
        if (screenContainer == null || getContext() == null) {
            return;
        }
        String permission = permissionOf(screen);
        if (permission != null && ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            requestScreenPermission(screen);
            return;
        }
        if (currentScreen != SCREEN_NONE) {
            closeScreen();
        }
        Context context = getContext();
        View view;
        switch (screen) {
            case SCREEN_POLICE:
                view = new View(context);
                policeThread = new MessageTimerThread(lightHandler, 300);
                policeThread.start();
                break;
            case SCREEN_WARNING:
                view = new View(context);
                warningThread = new WarningThread(lightHandler);
                warningThread.start();
                break;
            case SCREEN_MIRROR:
                view = createMirror(context);
                break;
            case SCREEN_BULB:
                view = LayoutInflater.from(context).inflate(R.layout.more_bulb, screenContainer, false);
                break;
            case SCREEN_LANTERN:
                view = LayoutInflater.from(context).inflate(R.layout.more_lantern, screenContainer, false);
                break;
            case SCREEN_RULER:
                view = LayoutInflater.from(context).inflate(R.layout.more_ruler, screenContainer, false);
                break;
            case SCREEN_LEVEL:
                view = new LevelView(context, null);
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (accelerometer != null) {
                    sensorManager.registerListener(levelListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                }
                break;
            case SCREEN_SCRATCH:
                view = new MaskVeiw(context);
                break;
            case SCREEN_TOUCH:
                view = new TouchEffectView(context, null);
                break;
            case SCREEN_WAVE:
                view = new WaveView(context);
                break;
            case SCREEN_VOICE:
                view = LayoutInflater.from(context).inflate(R.layout.more_voice, screenContainer, false);
                view.findViewById(R.id.voice_record).setOnClickListener(this);
                view.findViewById(R.id.voice_replay).setOnClickListener(this);
                view.findViewById(R.id.voice_files).setOnClickListener(this);
                playerController = new PlayerController(voiceHandler);
                playerController.setProgressListener(new ProgressCallback() {
                    @Override
                    public void onProgress(int total, int progress) {
                        voiceHandler.obtainMessage(2, progress, total).sendToTarget();
                    }
                });
                break;
            default:
                return;
        }
        screenContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        screenContainer.setVisibility(View.VISIBLE);
        menu.setVisibility(View.GONE);
        currentScreen = screen;
        EventBus.getDefault().post(new ResultData("bottomDisappear"));
        StatService.onEvent(context, "more_screen_" + screen, sourceTag);
    }

    private View createMirror(Context context) {
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    if (mirrorCamera != null) {
                        mirrorCamera.setPreviewDisplay(holder);
                        mirrorCamera.startPreview();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        try {
            int front = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    front = i;
                    break;
                }
            }
            mirrorCamera = Camera.open(front);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return surfaceView;
    }

    private void closeScreen() {
        if (policeThread != null) {
            policeThread.stopRunning();
            policeThread = null;
        }
        if (warningThread != null) {
            warningThread.stopLoop();
            warningThread = null;
        }
        if (mirrorCamera != null) {
            mirrorCamera.stopPreview();
            mirrorCamera.release();
            mirrorCamera = null;
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(levelListener);
            sensorManager = null;
        }
        if (playerController != null) {
            playerController.stopRecording();
            playerController.pause();
            playerController = null;
            recording = false;
        }
        lightHandler.removeCallbacksAndMessages(null);
        // 彩灯 and 灯笼 set the window's brightness: the window follows the system's again
        BrightnessUtils.setWindowBrightness(getActivity(), -1, true);
        screenContainer.removeAllViews();
        screenContainer.setVisibility(View.GONE);
        menu.setVisibility(View.VISIBLE);
        currentScreen = SCREEN_NONE;
    }

    private int selectedPitch() {
        RadioGroup group = screenContainer.findViewById(R.id.voice_pitch);
        int checked = group == null ? View.NO_ID : group.getCheckedRadioButtonId();
        if (checked == R.id.voice_pitch_monster) {
            return -8;
        } else if (checked == R.id.voice_pitch_man) {
            return -4;
        } else if (checked == R.id.voice_pitch_woman) {
            return 4;
        } else if (checked == R.id.voice_pitch_child) {
            return 8;
        }
        return 0;
    }

    private String newRecordingName() {
        return "变声_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".wav";
    }

    /** Starts recording into the voice changer's folder, or stops it and saves the changed voice. */
    private void toggleRecording(TextView button) {
        if (playerController == null) {
            return;
        }
        if (!recording) {
            new File(AudioUtils.storageDir).mkdirs();
            SessionHolder.sessionId = "record.pcm";
            SessionHolder.token = newRecordingName();
            SoundTouchProcessor.pitchSemiTones = selectedPitch();
            recording = true;
            playerController.startRecording();
            button.setText("停止录音");
        } else {
            recording = false;
            playerController.stopRecording();
            button.setText("开始录音");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentScreen == SCREEN_MIRROR && mirrorCamera == null) {
            screenContainer.removeAllViews();
            screenContainer.addView(createMirror(getContext()), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onPause() {
        if (mirrorCamera != null) {
            mirrorCamera.stopPreview();
            mirrorCamera.release();
            mirrorCamera = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (currentScreen != SCREEN_NONE) {
            closeScreen();
        }
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
