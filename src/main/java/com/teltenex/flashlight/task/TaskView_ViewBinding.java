/*
 * Binds TaskView's mRecyclerView to the task_recycler_view view found in a given root, with
 * Utils.findRequiredViewAsType failing if that view is missing or of another type. The
 * one-argument constructor searches the target view itself, while TaskView passes its inflated
 * content view instead. unbind clears the field and throws if called a second time.
 */
package com.teltenex.flashlight.task;

import butterknife.internal.Utils;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;

public class TaskView_ViewBinding implements Unbinder {
  private TaskView target;

  @UiThread
  public TaskView_ViewBinding(TaskView target) {
    this(target, target);
  }

  @UiThread
  public TaskView_ViewBinding(TaskView target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.task_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
