/*
 * Makes a ViewPager respond to vertical drags by swapping the x and y of each touch event before
 * the base class sees it, so a vertical drag reads as a horizontal swipe. The constructor also
 * turns off the overscroll edge effect and replaces the pager's scroller through reflection.
 */
package com.taltedex.droidzou.newflashlightrevision.commonVip.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import annotation.NonNull;
import annotation.Nullable;

import java.lang.reflect.Field;

import helper.FixedSpeedScroller;

public class VerticalViewPager extends ViewPager {

  public VerticalViewPager(@NonNull Context context) {
    this(context, null);
  }

  public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // 去掉拉到边缘的出现的阴影效果
    setOverScrollMode(OVER_SCROLL_NEVER);

    //修改Scroller的动画时长
    Field scroller = null;
    try {
      // Replaces ViewPager's private field named "j" with a FixedSpeedScroller set to duration
      // 400. If the field is missing or cannot take that value, the exception is only printed and
      // the existing scroller stays.
      scroller = ViewPager.class.getDeclaredField("j");
      scroller.setAccessible(true);
      FixedSpeedScroller s = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
      s.setScrollDuration(400);
      scroller.set(this,s);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private MotionEvent swapAxes (MotionEvent event) {
    int width = getWidth();
    int height = getHeight();

    // Maps each axis proportionally onto the other and changes the event in place. On a 1080 by
    // 1920 view, a drag from (540, 0) to (540, 1920) becomes (0, 960) to (1080, 960), which is a
    // horizontal drag. Swapping twice returns the original point.
    float y = event.getY();
    float x = event.getX();

    //x轴翻转
    float swappedX = y / height * width;
    //y轴翻转
    float swappedY = x / width * height;

    //坐标转换
    event.setLocation(swappedX, swappedY);

    return event;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean intercepted = super.onInterceptTouchEvent(swapAxes(ev));
    swapAxes(ev); // return touch coordinates to original reference frame for any child views
    return intercepted;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // The event is left in swapped coordinates after this call.
    return super.onTouchEvent(swapAxes(ev));
  }

}
