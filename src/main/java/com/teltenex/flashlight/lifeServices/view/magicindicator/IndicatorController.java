/*
 * Animates one or more MagicIndicator views between pages without a pager. selectItem either runs
 * a ValueAnimator from the current position to the target, or jumps straight there. During the
 * animation each animated float is split into a page index and an offset and broadcast as a scroll
 * event. Events follow pager order: settling, then the selected page, then scroll frames, then
 * idle at the end. currentIndex and animator track the single in-flight move, which a later call
 * can retarget or cut short.
 */
package com.teltenex.flashlight.lifeServices.view.magicindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IndicatorController {
    private List<MagicIndicator> indicators = new ArrayList<MagicIndicator>();
    private int duration = 150;
    /**
     * Starts at 0, so selecting page 0 on a fresh controller returns without sending any event.
     */
    private int currentIndex;
    private ValueAnimator animator;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Clears the field when the animation ends, so the next animated selectItem sees no running
     * animator and sends the settling state again.
     */
    private Animator.AnimatorListener animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            notifyScrollState(ScrollState.STATE_IDLE);
            animator = null;
        }
    };
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Splits the animated value into page and offset: 2.3 gives page 2 with offset 0.3.
            // For -0.4 the cast truncates to 0 with offset -0.4, and the branch below shifts that
            // to page -1 with offset 0.6.
            float value = (Float) animation.getAnimatedValue();
            int position = (int) value;
            float positionOffset = value - position;
            if (value < 0) {
                position--;
                positionOffset += 1;
            }
            notifyPageScrolled(position, positionOffset, 0);
        }
    };

    public IndicatorController() {
    }

    public IndicatorController(MagicIndicator indicator) {
        indicators.add(indicator);
    }

    private void notifyScrollState(int state) {
        for (MagicIndicator indicator : indicators) {
            indicator.dispatchScrollStateChanged(state);
        }
    }

    private void notifyPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (MagicIndicator indicator : indicators) {
            indicator.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    private void notifyPageSelected(int position) {
        for (MagicIndicator indicator : indicators) {
            indicator.dispatchPageSelected(position);
        }
    }

    /**
     * position超出范围时（例如等于-1）返回虚拟的PositionData，
     * 它的横向坐标=首项或末项的坐标+宽度*偏移量，从而实现左右滚动
     */
    public static PositionData extrapolatePosition(List<PositionData> datas, int position) {
        // An in-range index returns the list element itself. Out of range, the first or last entry
        // is shifted sideways by whole widths. With three entries, index 4 uses the last entry
        // with offset 2, so its left edge is last.left plus two widths, and index -1 is the first
        // entry moved one width left.
        if (position >= 0 && position <= datas.size() - 1) {
            return datas.get(position);
        }
        PositionData result = new PositionData();
        int referenceIndex;
        int offset;
        if (position < 0) {
            referenceIndex = 0;
            offset = position;
        } else {
            referenceIndex = datas.size() - 1;
            offset = position - datas.size() + 1;
        }
        PositionData referenceData = datas.get(referenceIndex);
        result.mLeft = referenceData.mLeft + offset * referenceData.width();
        result.mTop = referenceData.mTop;
        result.mRight = referenceData.mRight + offset * referenceData.width();
        result.mBottom = referenceData.mBottom;
        result.mContentLeft = referenceData.mContentLeft + offset * referenceData.width();
        result.mContentTop = referenceData.mContentTop;
        result.mContentRight = referenceData.mContentRight + offset * referenceData.width();
        result.mContentBottom = referenceData.mContentBottom;
        return result;
    }

    public void addIndicator(MagicIndicator mi) {
        indicators.add(mi);
    }

    public void setCurrentItem(int position) {
        selectItem(position, true);
    }

    public void selectItem(int position, boolean animate) {
        // Reselecting the current index sends nothing, even while an animation toward it is still
        // running.
        if (currentIndex == position) {
            return;
        }
        if (animate) {
            // Settling is announced only when no animation is in flight, so retargeting mid-move
            // does not repeat it.
            if (animator == null || !animator.isRunning()) {
                notifyScrollState(ScrollState.STATE_SETTLING);
            }
            notifyPageSelected(position);
            // A running animation restarts from its current animated value rather than from
            // currentIndex, so the indicator continues from where it is drawn instead of jumping.
            float currentValue = currentIndex;
            if (animator != null) {
                currentValue = (Float) animator.getAnimatedValue();
                animator.cancel();
                animator = null;
            }
            animator = new ValueAnimator();
            animator.setFloatValues(currentValue, position);
            animator.addUpdateListener(animatorUpdateListener);
            animator.addListener(animationListener);
            animator.setInterpolator(interpolator);
            animator.setDuration(duration);
            animator.start();
        } else {
            notifyPageSelected(position);
            // Before jumping, a running animation is ended by reporting the previous target at
            // offset 0. Removing the end listener first keeps cancel() from sending its own idle
            // state, which is sent once below instead.
            if (animator != null && animator.isRunning()) {
                notifyPageScrolled(currentIndex, 0f, 0);
                animator.removeListener(animationListener);
                animator.cancel();
                animator = null;
            }
            notifyScrollState(ScrollState.STATE_IDLE);
            notifyPageScrolled(position, 0f, 0);
        }
        // Set right away, before any animation finishes, so currentIndex holds the latest target.
        currentIndex = position;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        // Passing null restores the default accelerate-decelerate curve.
        this.interpolator = interpolator == null ? new AccelerateDecelerateInterpolator() : interpolator;
    }
}
