/*
 * Delays the subclass's loadData until the fragment is both visible to the user and past
 * onActivityCreated. Loading then happens at most once per view lifecycle unless forced.
 * setUserVisibleHint and onActivityCreated each record their flag and then attempt a load, so
 * whichever of the two arrives last triggers it.
 */
package com.teltenex.flashlight.lifeServices.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class LazyLoadFragment extends Fragment {

    protected boolean dataLoaded;

    protected boolean visibleToUser;

    protected boolean viewCreated;

    public abstract void loadData();

    public boolean tryLoadData() {
        return tryLoadData(false);
    }

    // Loads once the fragment is both visible and created; force reloads even if already loaded.
    public boolean tryLoadData(boolean force) {
        if (visibleToUser && viewCreated && (!dataLoaded || force)) {
            loadData();
            dataLoaded = true;
            return true;
        }
        return false;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        tryLoadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting dataLoaded with viewCreated makes the next onActivityCreated load again,
        // because a recreated view starts without the earlier data.
        viewCreated = false;
        dataLoaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean visibleToUser) {
        super.setUserVisibleHint(visibleToUser);
        this.visibleToUser = visibleToUser;
        tryLoadData();
    }
}
