/*
 * Shows a bulb whose color is chosen from seven swatches, each made of an image view and a
 * selector view with the same number. Tapping either view of a pair goes through showDownloading,
 * which marks that pair and passes the zero-based color number to bulbView. The bulb view can also
 * report a change back through syncTopColor, which marks the matching pair without selecting the
 * color again. The pair views and currentIndex are the shared state, and initBulbViews must run
 * before either path, because every view field stays null until it does.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.activity;

import android.view.View;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newsimpleflashlightrevision.widget.BuibColorBright;

/**
 * 泡泡灯功能界面;
 */

public class BubleActivity extends SettingActivity implements BuibColorBright.ColorChangeListener {

    /**
     * The bulb view itself; it is created in initBulbViews, receives color numbers 0 to 6 and
     * reports color changes back to this activity.
     */
    protected BuibColorBright bulbView;

    private View imageView1;
    private View imageView2;
    private View imageView3;
    private View imageView4;
    private View imageView5;
    private View imageView6;
    private View imageView7;
    private View selectorView1;
    private View selectorView2;
    private View selectorView3;
    private View selectorView4;
    private View selectorView5;
    private View selectorView6;
    private View selectorView7;

    /**
     * One-based number (1 to 7) of the swatch pair that is currently marked; it starts at 1, so
     * the first change to another swatch restores pair 1's views.
     */
    private int currentIndex = 1;

    /**
     * Moves the mark from the current pair to pair index; choosing the pair that is already marked
     * does nothing, so repeated taps cause no view changes.
     */
    private void resetProgress(int index) {
        if (currentIndex != index) {
            // The old pair must be restored before currentIndex changes, since
            // updateSelectorVisibility works only on whichever pair currentIndex names at the time
            // of the call.
            updateSelectorVisibility(true);
            currentIndex = index;
            updateSelectorVisibility(false);
        }
    }

    /**
     * With true it restores the pair at currentIndex to its normal look (image shown, selector
     * hidden); with false it marks that pair (image hidden, selector shown); an index outside 1 to
     * 7 matches no case and leaves every view untouched.
     */
    private void updateSelectorVisibility(boolean visible) {
        if (visible) {
            switch (currentIndex) {
                case 1:
                    imageView1.setVisibility(View.VISIBLE);
                    selectorView1.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    imageView2.setVisibility(View.VISIBLE);
                    selectorView2.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    imageView3.setVisibility(View.VISIBLE);
                    selectorView3.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    imageView4.setVisibility(View.VISIBLE);
                    selectorView4.setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    imageView5.setVisibility(View.VISIBLE);
                    selectorView5.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    imageView6.setVisibility(View.VISIBLE);
                    selectorView6.setVisibility(View.INVISIBLE);
                    break;
                case 7:
                    imageView7.setVisibility(View.VISIBLE);
                    selectorView7.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            switch (currentIndex) {
                case 1:
                    imageView1.setVisibility(View.INVISIBLE);
                    selectorView1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    imageView2.setVisibility(View.INVISIBLE);
                    selectorView2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    imageView3.setVisibility(View.INVISIBLE);
                    selectorView3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    imageView4.setVisibility(View.INVISIBLE);
                    selectorView4.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    imageView5.setVisibility(View.INVISIBLE);
                    selectorView5.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    imageView6.setVisibility(View.INVISIBLE);
                    selectorView6.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    imageView7.setVisibility(View.INVISIBLE);
                    selectorView7.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    // 根据点击的视图切换灯泡颜色
    protected void showDownloading(int resId) {
        // Both views of a pair share one branch, and the pair number is one more than the color
        // number; for example, tapping sel_3 or img_3 calls resetProgress(3) and then
        // selectColor(2), and an id not in the list does nothing.
        switch (resId) {
            case R.id.img_1:
            case R.id.sel_1:
                resetProgress(1);
                bulbView.selectColor(0);
                break;
            case R.id.img_2:
            case R.id.sel_2:
                resetProgress(2);
                bulbView.selectColor(1);
                break;
            case R.id.img_3:
            case R.id.sel_3:
                resetProgress(3);
                bulbView.selectColor(2);
                break;
            case R.id.img_4:
            case R.id.sel_4:
                resetProgress(4);
                bulbView.selectColor(3);
                break;
            case R.id.img_5:
            case R.id.sel_5:
                resetProgress(5);
                bulbView.selectColor(4);
                break;
            case R.id.img_6:
            case R.id.sel_6:
                resetProgress(6);
                bulbView.selectColor(5);
                break;
            case R.id.img_7:
            case R.id.sel_7:
                resetProgress(7);
                bulbView.selectColor(6);
                break;
        }
    }

    /**
     * Called by the bulb view after its color changes, so that the swatch row follows the bulb.
     */
    @Override
    public void syncTopColor(int color) {
        // The reported value is stored directly as the one-based pair number, so only values 1 to
        // 7 move the visible mark; any other value still replaces currentIndex, and the next
        // change will then have no old pair to restore.
        if (currentIndex != color) {
            updateSelectorVisibility(true);
            currentIndex = color;
            updateSelectorVisibility(false);
        }
    }

    /**
     * 初始化灯泡颜色选择界面
     */
    protected void initBulbViews() {
        // This method has to run after the layout is set and before any click or color report
        // arrives, because every handler above dereferences these fields.
        bulbView = (BuibColorBright) findViewById(R.id.ui_bulb);
        // Registers this activity as the receiver of the bulb's color reports, which arrive in
        // syncTopColor.
        bulbView.setSyncTopColor(this);
        findViewById(R.id.bulb_close).setOnClickListener(this);
        // 颜色按钮
        imageView1 = findViewById(R.id.img_1);
        imageView2 = findViewById(R.id.img_2);
        imageView3 = findViewById(R.id.img_3);
        imageView4 = findViewById(R.id.img_4);
        imageView5 = findViewById(R.id.img_5);
        imageView6 = findViewById(R.id.img_6);
        imageView7 = findViewById(R.id.img_7);
        selectorView1 = findViewById(R.id.sel_1);
        selectorView2 = findViewById(R.id.sel_2);
        selectorView3 = findViewById(R.id.sel_3);
        selectorView4 = findViewById(R.id.sel_4);
        selectorView5 = findViewById(R.id.sel_5);
        selectorView6 = findViewById(R.id.sel_6);
        selectorView7 = findViewById(R.id.sel_7);
        // All fourteen swatch views and the close button send their clicks to this activity, so
        // one click handler has to tell them apart by view id, as showDownloading does.
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        imageView5.setOnClickListener(this);
        imageView6.setOnClickListener(this);
        imageView7.setOnClickListener(this);
        selectorView1.setOnClickListener(this);
        selectorView2.setOnClickListener(this);
        selectorView3.setOnClickListener(this);
        selectorView4.setOnClickListener(this);
        selectorView5.setOnClickListener(this);
        selectorView6.setOnClickListener(this);
        selectorView7.setOnClickListener(this);
    }
}
