/*
 * Splash screen that either skips straight to MainActivity or shows a skippable countdown with a
 * download prompt. If the package checked in onCreate is installed, it opens MainActivity at once
 * and finishes. Otherwise a four-second CountDownTimer updates a tap-to-skip label and opens
 * MainActivity when one whole second remains. Tapping the image or the download text sends a
 * download broadcast. The back key is consumed, and the statistics service is told about resume
 * and pause.
 */
package com.taltedex.droidzou.newflashlightrevision;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.teltenex.flashlight.R;

import tools.AppUtils;

public class StartActivity extends AppCompatActivity {


    public static final int REQUEST_CODE = 100;
    public boolean calculatorInstalled;
    public String downloadUrl;
    public final int splashDuration = 500;

    public Handler handler;
    public boolean skipped = false;
    public Intent pendingIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.start_activity_layout);

        // The result is read once here and again by startDownload, so it stays fixed for the life
        // of the activity.
        calculatorInstalled = AppUtils.isAppInstalled(this, "com.teltenex.calculator");
        if (calculatorInstalled) {
            startActivity(new Intent(StartActivity.this, MainActivity.class));
            finish();
            return;
        }

        final TextView countDown = (TextView) findViewById(R.id.count_down);
        countDown.setText("3");
        countDown.setBackgroundResource(R.drawable.count_down_bg);
        // Runs for 4000 ms and ticks about once per second.
        final CountDownTimer timer = new CountDownTimer(4 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so 2998 ms shows 2 and 1997 ms shows 1.
                long durationSeconds = (l / 1000);
                countDown.setText("点击跳过 " + durationSeconds);
                // MainActivity opens on the tick that shows 1, before onFinish, and the timer is
                // not cancelled on this path.
                if (durationSeconds == 1) {
                    Intent main = new Intent(StartActivity.this, MainActivity.class);
                    startActivity(main);
                    finish();
                }
            }

            @Override
            public void onFinish() {
                countDown.setText("点击跳过 0");
            }
        };
        timer.start();

        ImageView image = (ImageView) findViewById(R.id.img);
        TextView downText = (TextView) findViewById(R.id.down_bt);
        if (calculatorInstalled) {
            image.setBackgroundColor(Color.TRANSPARENT);
            countDown.setVisibility(View.GONE);
            downText.setVisibility(View.GONE);
        } else {
            downText.setVisibility(View.VISIBLE);
            countDown.setVisibility(View.VISIBLE);
            image.setBackgroundResource(R.drawable.calculator_img);
        }

        countDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling first stops a later tick from starting MainActivity a second time.
                timer.cancel();
                Intent main = new Intent(StartActivity.this, MainActivity.class);
                startActivity(main);
                finish();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownload();
            }
        });

        downText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownload();
            }
        });
    }

    /**
     * Records a statistics event and broadcasts ADActivity.DOWNLOAD_ACTION with the download
     * address and a "new" extra set to "yes". The broadcast's receivers do the actual download;
     * this method only shows a toast.
     */
    private void startDownload() {
        if (!calculatorInstalled) {
            StatService.onEvent(StartActivity.this, "下载计算器", "下载计算器");
            Intent intentBroadcast = new Intent(ADActivity.DOWNLOAD_ACTION);
            intentBroadcast.putExtra("downloadUrl", "http://openbox.mobilem.360.cn/index/d/sid/3832761");
            intentBroadcast.putExtra("new", "yes");
            sendBroadcast(intentBroadcast);
            Toast.makeText(StartActivity.this, R.string.download_ing, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the user cannot leave the splash with it;
            // other keys get the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call so the statistics service can measure time spent on this
        // page.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
