package com.teltenex.flashlight.lifeServices;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.FragmentListPagerAdapter;
import com.teltenex.flashlight.lifeServices.fragment.AccountGoldFragment;
import com.teltenex.flashlight.lifeServices.fragment.FuturesDataFragment;
import com.teltenex.flashlight.lifeServices.fragment.GoldenDataFragment;
import com.teltenex.flashlight.lifeServices.view.magicindicator.MagicIndicator;
import com.teltenex.flashlight.lifeServices.view.magicindicator.ViewPagerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 黄金数据: the gold exchange, futures and account gold quote tables, one page each under tabs, in
 * the pattern of LotteryCalculatorActivity.
 */
public class GoldenDataActivity extends FragmentActivity implements View.OnClickListener {
    String[] titles = {"黄金现货", "黄金期货", "账户金"};
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_golden_data_activity_layout);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.back_bt).setOnClickListener(this);
        if (getIntent().hasExtra("title")) {
            ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        }
        fragments = new ArrayList<>();
        fragments.add(GoldenDataFragment.newInstance(0));
        fragments.add(FuturesDataFragment.newInstance(1));
        fragments.add(AccountGoldFragment.newInstance(2));
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOffscreenPageLimit(fragments.size());
        initIndicator();
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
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
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                titleView.setContentView(R.layout.life_golden_pager_title_layout);
                final TextView titleText = (TextView) titleView.findViewById(R.id.title_text);
                titleText.setText(titles[index]);
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int position, int totalCount) {
                        titleText.setTextColor(getResources().getColor(R.color.golden_title_line));
                    }

                    @Override
                    public void onDeselected(int position, int totalCount) {
                        titleText.setTextColor(getResources().getColor(R.color.golden_title_text));
                    }

                    @Override
                    public void onLeave(int position, int totalCount, float percent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int position, int totalCount, float percent, boolean leftToRight) {
                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_bt) {
            finish();
        }
    }
}
