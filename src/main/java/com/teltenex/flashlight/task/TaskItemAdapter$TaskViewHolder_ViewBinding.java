/*
 * Assigns TaskItemAdapter.TaskViewHolder's six view fields from an item view, throwing if any id
 * is missing or has the wrong type. unbind clears those fields and the held holder, and a second
 * call throws IllegalStateException.
 */
package com.teltenex.flashlight.task;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class TaskItemAdapter$TaskViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is what the guard in unbind checks.
     */
    private TaskItemAdapter.TaskViewHolder target;

    @UiThread
    public TaskItemAdapter$TaskViewHolder_ViewBinding(TaskItemAdapter.TaskViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.des = Utils.findRequiredViewAsType(source, R.id.des, "field 'des'", TextView.class);
        target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
        target.gotoSignIn = Utils.findRequiredViewAsType(source, R.id.sign_in, "field 'gotoSignIn'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TaskItemAdapter.TaskViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.des = null;
        target.score = null;
        target.gotoSignIn = null;
        target.icon = null;
        target.line = null;
    }
}
