/*
 * Assigns the task_recycler_view child of a source view to a TaskView's mRecyclerView, and clears
 * it again on unbind, which may run only once.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

import i.i_2;
import i.u0_2;

import m0.g_2;

public class TaskView_ViewBinding implements Unbinder {

    public TaskView target;

    @u0_2
    public TaskView_ViewBinding(TaskView target) {
        // Uses the target itself as the source view when no separate view is given.
        this(target, target);
    }

    @u0_2
    public TaskView_ViewBinding(TaskView target, View source) {
        this.target = target;
        target.mRecyclerView = g_2.c(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @i_2
    @Override
    public void unbind() {
        TaskView target = this.target;
        // A second unbind throws, because the target reference is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRecyclerView = null;
    }
}
