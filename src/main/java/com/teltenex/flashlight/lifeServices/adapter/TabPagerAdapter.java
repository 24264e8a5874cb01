/*
 * Pages through a list of HoroscopeFortuneFragment, showing each fragment at its own index and
 * using its getHoroscope value as the tab title.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.teltenex.flashlight.lifeServices.HoroscopeFortuneFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<HoroscopeFortuneFragment> tabs;

    public TabPagerAdapter(FragmentManager fm, List<HoroscopeFortuneFragment> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        // A null list means zero pages, so the pager never asks for an item or a title.
        return tabs != null ? tabs.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // The same fragment instances are returned every time, so each must belong to only one
        // page.
        return tabs.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the fragment itself, so tabs and pages stay in the same order.
        return tabs.get(position).getHoroscope();
    }
}
