/*
 * A FragmentPagerAdapter over a replaceable list of fragments. setFragments swaps in a new list
 * and clears the previous one in place. removeAndSetFragments first removes every old fragment
 * from the FragmentManager in one transaction that runs at once, then installs the new list. Both
 * refresh the pager, and getItemPosition returning POSITION_NONE makes it drop and rebuild every
 * page on each refresh.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private int selectedIndex = 0;
    /**
     * Kept so removeAndSetFragments can open its own transaction on the same manager the base
     * adapter uses.
     */
    private FragmentManager fragmentManager;


    /**
     * Clears the old list before swapping. If the caller passes back the same list object, it
     * is kept as it is.
     */
    private void replaceFragments(List<Fragment> fragments) {
        if (this.fragments != null && this.fragments != fragments) {
            this.fragments.clear();
        }
        this.fragments = fragments;
        // Refreshing after the swap makes the pager read its count from the new list.
        notifyDataSetChanged();
    }


    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;

    }

    public void removeAndSetFragments(List<Fragment> newFragmentList) {
        // 移除原来的fragment
        if (fragments != null) {
            // All removals share one transaction. commitAllowingStateLoss lets it run even after
            // the host has saved its state, and executePendingTransactions applies it right away,
            // so the old fragments are gone before the new list is read.
            FragmentTransaction trans = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                trans.remove(fragment);
            }
            trans.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        // Unlike setFragments, the old list object is left untouched rather than cleared.
        fragments = newFragmentList;
        notifyDataSetChanged();
    }


    public void setFragments(List<Fragment> newFragmentList) {
        replaceFragments(newFragmentList);
    }

    @Override
    public int getCount() {
        // Expects a non-null list; with null this throws NullPointerException.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {

        // The modulo wraps the position into range: with 3 fragments, position 4 gives index 1. An
        // empty list makes it divide by zero and throw ArithmeticException.
        Fragment fragment = fragments.get(position % fragments.size());
        Log.i("tag", "getItem:position=" + position + ",fragment:" + fragment.getClass().getName() + ",fragment.tag=" + fragment.getTag());

        return fragments.get(position % fragments.size());

    }


    @Override
    public long getItemId(int position) {
        // The id is the fragment's hashCode, so a new fragment instance at the same position gets
        // a new id, and the base adapter files it under a new tag.
        return fragments.get(position).hashCode();
    }



    // 总是让页面重建
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


}
