/*
 * When the calculator package is installed, it forwards the launch intent's extras to
 * MainChangeActivity and finishes at once. Otherwise it runs a countdown that moves on by itself,
 * offers a tap on the countdown to skip, and turns taps on the image or button into a download
 * request. The back key is swallowed, and StatService is told of resume, pause and the download
 * event.
 */
package com.teltenex.flashlight;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.teltenex.flashlight.activity.MainChangeActivity;
import com.teltenex.flashlight.service.DownLoadManagerService;
import com.teltenex.flashlight.service.DownLoadService;
import com.teltenex.flashlight.util.App;
import com.teltenex.flashlight.util.DeviceUtils;

/**
 * Splash screen: goes straight to MainChangeActivity when the calculator package is present,
 * otherwise shows a countdown and a download offer.
 */
public class StartActivity extends AppCompatActivity {
    private final int splashDelayMs = 500;
    private Handler handler;
    private static final int REQUEST_CODE = 100;
    boolean calculatorInstalled;
    private Intent launchIntent;
    private boolean downloadStarted = false;
    private String downloadUrl;

    /**
     * Does nothing when the calculator is installed; otherwise each call logs the event and sends
     * a new download request, even if one was already sent.
     */
    private void startDownload() {
        if (!calculatorInstalled) {
            StatService.onEvent(this, "下载计算器", "下载计算器");
            String downloadUrl = "http://openbox.mobilem.360.cn/index/d/sid/3832761";

                // The download is requested by broadcast to DownLoadManagerService, started here
                // when it is not running yet; as elsewhere, a fixed delay gives it time to
                // register its receiver.
                final Intent intent = new Intent(DownLoadService.DOWNLOAD_ACTION);
                intent.putExtra("downloadUrl", downloadUrl);
                intent.putExtra("new", "yes");
                // App.downloadServiceStarted is a static flag, so the service is started at most
                // once per process from here.
                if (!App.downloadServiceStarted) {
                    startService(new Intent(this, DownLoadManagerService.class));
                    App.downloadServiceStarted = true;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(intent);
                    }
                }, 700);

            Toast.makeText(this, R.string.download_ing, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From Lollipop on, the layout is drawn behind a transparent status bar instead of a
        // translucent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.start_activity_layout);
        calculatorInstalled = DeviceUtils.isAppInstalled(this, "com.teltenex.calculator");

        //检测是否安装了计算器应用
        if (calculatorInstalled){
            Intent intent = new Intent(this, MainChangeActivity.class).putExtras(getIntent());
            startActivity(intent);
            finish();
            return;
        }

        final TextView countDownView= (TextView) findViewById(R.id.count_down);
        countDownView.setText("3");
        countDownView.setBackgroundResource(R.drawable.count_down_bg);
        // Runs for 4000 ms with a tick every 1000 ms. Integer division shows about 3, 2 and 1
        // seconds left, and the tick that shows 1 opens MainChangeActivity and finishes. The timer
        // is not cancelled there, so onFinish still sets the "tap to skip 0" text.
        final CountDownTimer timer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long time  = millisUntilFinished / 1000;
                countDownView.setText("点击跳过 " + time);
                if (time == 1){
                    Intent intent = new Intent(StartActivity.this, MainChangeActivity.class).putExtras(getIntent());
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFinish() {
                countDownView.setText("点击跳过 " + 0);
            }
        }.start();

        final ImageView iv = (ImageView) findViewById(R.id.img);
        final TextView bt= (TextView) findViewById(R.id.down_bt);


        if (calculatorInstalled){
            iv.setBackgroundColor(Color.TRANSPARENT);
            countDownView.setVisibility(View.GONE);
            bt.setVisibility(View.GONE);
        } else {
            bt.setVisibility(View.VISIBLE);
            countDownView.setVisibility(View.VISIBLE);
            iv.setBackgroundResource(R.drawable.calculator_img);
        }

        // Cancelling the timer first keeps its tick at 1 from starting MainChangeActivity a second
        // time.
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timer.cancel();
                Intent intent = new Intent(StartActivity.this, MainChangeActivity.class).putExtras(getIntent());
                startActivity(intent);
                finish();
            }
        });

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownload();
            }
        });

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownload();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back means the splash ends only through the countdown or a skip tap.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Reports this page's resume to StatService, paired with the pause report in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
