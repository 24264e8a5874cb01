/*
 * Shows a two-tab lottery calculator, with one fragment per lottery and a tab strip above the
 * pager. onCreate binds the views and calls initViewPager. That creates the "ssq" and "dlt"
 * fragments from the draw numbers LotteryActivity stored in static fields, and then initIndicator
 * builds the tab strip and links it to the pager. The fragments get whatever values those fields
 * hold at creation time, which is empty if LotteryActivity never received the matching detail
 * response.
 */
package com.teltenex.flashlight.lifeServices;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.common.NetworkUtils;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.FragmentListPagerAdapter;
import com.teltenex.flashlight.lifeServices.fragment.LotteryCalculatorFragment;
import com.teltenex.flashlight.lifeServices.view.magicindicator.MagicIndicator;
import com.teltenex.flashlight.lifeServices.view.magicindicator.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

public class LotteryCalculatorActivity extends FragmentActivity {
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    /**
     * Tab labels by index; index 0 must match the "ssq" fragment and index 1 the "dlt" fragment
     * added in initViewPager.
     */
    String[] titles = {"双色球","大乐透"};

    private List<Fragment> fragments;

    /**
     * Builds a tab strip with one title per entry in titles, plus an underline indicator, and
     * attaches it to the pager.
     */
    private void initIndicator() {
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titles, so it must stay equal to the number of
                // fragments in the pager.
                return titles == null ? 0 : titles.length;
            }


            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY together with setLineWidth gives a fixed 50dp underline; dip2px
                // converts each dp value to pixels for this context.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 50.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.golden_title_line));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final CommonPagerTitleView titleView = new CommonPagerTitleView(LotteryCalculatorActivity.this);
                titleView.setContentView(R.layout.life_golden_pager_title_layout);
                final TextView titleText = (TextView) titleView.findViewById(R.id.title_text);
                // Guards against an index beyond titles, leaving the label from the layout in that
                // case.
                if (titles.length > index && titles[index] != null) {
                    titleText.setText(titles[index]);
                }
                // Only selection changes the label color: the selected tab uses the line color and
                // the others the text color, and the empty onEnter and onLeave mean there is no
                // blending while swiping.
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView
                        .OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int position, int totalCount) {
                        titleText.setTextColor(getResources().getColor(R.color.golden_title_text));
                    }

                    @Override
                    public void onEnter(int position, int totalCount, float percent, boolean leftToRight) {

                    }

                    @Override
                    public void onSelected(int position, int totalCount) {
                        titleText.setTextColor(getResources().getColor(R.color.golden_title_line));
                    }

                    @Override
                    public void onLeave(int position, int totalCount, float percent, boolean leftToRight) {

                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passing false jumps straight to the tapped page with no scroll
                        // animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links the pager to the indicator so that swiping the pager also updates the tabs.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        // Reads the static draw numbers once, here; a later change in LotteryActivity does not
        // reach fragments that already exist.
        fragments.add(LotteryCalculatorFragment.newInstance("ssq", LotteryActivity.ssqLotteryNo));
        fragments.add(LotteryCalculatorFragment.newInstance("dlt", LotteryActivity.dltLotteryNo));
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        // Runs after the pager has its adapter, so the tabs and the pages line up from the start.
        initIndicator();
    }

    @OnClick(R.id.back_bt)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_lottery_calculator_layout);
        ButterKnife.bind(this);
        initViewPager();
        // A missing network only triggers a toast; the pager is still built with whatever draw
        // numbers are stored.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }
}
