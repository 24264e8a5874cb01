/*
 * Binds TestActivity's four torch buttons, looked up under the window's decor view, to its onClick
 * through debouncing listeners. Each button is kept so unbind() can detach its listener. No
 * activity fields are set, so unbind has only listeners to clear.
 */
package com.teltenex.flashlight;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  private View openFlashButton;

  private View closeFlashButton;

  private View addFlashButton;

  private View decFlashButton;

  @UiThread
  public TestActivity_ViewBinding(TestActivity target) {
    // The activity's content view must already be set, since every button is looked up under the
    // decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestActivity_ViewBinding(final TestActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.open_flash, "method 'onClick'");
    openFlashButton = view;
    // The debouncing listener lets one click through until it has been handled, so a rapid double
    // tap on a torch button acts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_flash, "method 'onClick'");
    closeFlashButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_flash, "method 'onClick'");
    addFlashButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.d_flash, "method 'onClick'");
    decFlashButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws, because target is nulled on the first call before the listeners are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    openFlashButton.setOnClickListener(null);
    openFlashButton = null;
    closeFlashButton.setOnClickListener(null);
    closeFlashButton = null;
    addFlashButton.setOnClickListener(null);
    addFlashButton = null;
    decFlashButton.setOnClickListener(null);
    decFlashButton = null;
  }
}
