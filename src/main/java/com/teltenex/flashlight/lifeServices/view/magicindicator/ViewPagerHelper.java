/*
 * Registers a listener on the ViewPager that forwards each page-change callback, with its
 * arguments unchanged, to the given MagicIndicator. Each call adds another listener, so binding
 * the same pair twice delivers every event twice.
 */
package com.teltenex.flashlight.lifeServices.view.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.dispatchScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.dispatchPageSelected(position);
            }
        });
    }
}
