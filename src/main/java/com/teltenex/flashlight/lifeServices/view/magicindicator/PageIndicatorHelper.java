/*
 * Turns pager scroll callbacks into per-page enter, enter-percent, leave and exit events for a
 * PositionListener. onPageScrolled works out which page is moving in and which is moving out from
 * the position and direction, and pushes every other page to fully entered. While idle, it settles
 * all pages around currentIndex. attachedPages records which pages last got onEnter rather than
 * onExit, and positionOffsets holds the last fraction reported for each page. The scroll state and
 * total count are set from outside; unless followTouch is set, many events are filtered when not
 * dragging.
 */
package com.teltenex.flashlight.lifeServices.view.magicindicator;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class PageIndicatorHelper {
    private PositionListener listener;
    private int currentIndex;
    private int lastIndex;
    private int totalCount;
    private float lastPosition;
    private int scrollState;
    private boolean followTouch;
    private SparseBooleanArray attachedPages = new SparseBooleanArray();
    /**
     * Enter-percent events store the offset and leave events store 1 minus it. A value of 1 marks
     * a page as settled, and pages never reported read as 0.
     */
    private SparseArray<Float> positionOffsets = new SparseArray<Float>();

    private void notifyEnter(int position) {
        if (listener != null) {
            listener.onEnter(position, totalCount);
        }
        attachedPages.put(position, true);
    }

    private void notifyLeave(int position, float positionOffset, boolean toRight, boolean isComputed) {
        // Without followTouch and outside dragging, leave events for pages other than currentIndex
        // are dropped unless they are computed.
        if (!followTouch && position != currentIndex && scrollState != ScrollState.STATE_DRAGGING && !isComputed) {
            return;
        }
        if (listener != null) {
            listener.onLeave(position, totalCount, positionOffset, toRight);
        }
        positionOffsets.put(position, 1 - positionOffset);
    }

    private void notifyEnterPercent(int position, float positionOffset, boolean toRight, boolean isComputed) {
        // isComputed lets the bulk reset in onPageScrolled bypass this filter.
        if (!followTouch && position != lastIndex && scrollState != ScrollState.STATE_DRAGGING) {
            // 只有与当前页相邻且未完全进入的页面才继续处理
            if ((position != currentIndex - 1 && position != currentIndex + 1 || positionOffsets.get(position, 0f) == 1) && !isComputed) {
                return;
            }
        }
        if (listener != null) {
            listener.onEnterPercent(position, totalCount, positionOffset, toRight);
        }
        positionOffsets.put(position, positionOffset);
    }

    private void notifyExit(int position) {
        if (listener != null) {
            listener.onExit(position, totalCount);
        }
        attachedPages.put(position, false);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getScrollState() {
        return scrollState;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float realPos = position + positionOffset;
        // Position 1 with offset 0.25 gives 1.25. The direction counts as rightward whenever the
        // value has not decreased since the last call.
        boolean toRight = lastPosition <= realPos;
        if (scrollState != ScrollState.STATE_IDLE) {
            // An unchanged position would only repeat the last events.
            if (realPos == lastPosition) {
                return;
            }
            boolean isClick = false;
            int computedPosition = position + 1;
            // An offset of exactly 0 while moving right is treated as a click landing. Going from
            // 1.8 to page 2 at offset 0, computedPosition becomes 1 instead of 3.
            if (positionOffset == 0f && toRight) {
                computedPosition = position - 1;
                isClick = true;
            }
            // 把分散在各处的进入和离开情况归拢到此处统一绘制
            // 绘制每个index是否正在进入
            for (int i = 0; i < totalCount; i++) {
                if (i != position && i != computedPosition && positionOffsets.get(i, 0f) != 1f) {
                    // 不正在进入的index全部归到1
                    notifyEnterPercent(i, 1f, toRight, true);
                }
            }
            // 绘制position与computedPosition的进入和离开情况
            if (!isClick) {
                if (toRight) { // 向右滑动(左->右)
                    // Moving right at page 1 with offset 0.25, page 1 enters at 0.25 and page 2
                    // leaves at 0.25.
                    notifyEnterPercent(position, positionOffset, true, false);
                    notifyLeave(computedPosition, positionOffset, true, false);
                } else { // 向左滑动(右->左)
                    // Moving left, the fraction is mirrored: offset 0.25 becomes 0.75 for both
                    // pages.
                    float computedPositionOffset = 1 - positionOffset;
                    notifyEnterPercent(computedPosition, computedPositionOffset, false, false);
                    notifyLeave(position, computedPositionOffset, false, false);
                }
            } else {
                // With offset 0 this is 1, so the previous page is reported fully entered and the
                // landed page fully left.
                float computedPositionOffset = 1 - positionOffset;
                notifyEnterPercent(computedPosition, computedPositionOffset, true, false);
                notifyLeave(position, computedPositionOffset, true, false);
            }
        } else {
            // When idle, every other page gets onEnter if it is not attached and is pushed to
            // percent 1. Then the current page is reported fully left and exited.
            for (int i = 0; i < totalCount; i++) {
                if (i != currentIndex) {
                    if (!attachedPages.get(i)) {
                        notifyEnter(i);
                    }
                    if (positionOffsets.get(i, 0f) != 1) {
                        notifyEnterPercent(i, 1, false, true);
                    }
                }
            }
            notifyLeave(currentIndex, 1, false, true);
            notifyExit(currentIndex);
        }
        lastPosition = realPos;
    }

    public void onPageSelected(int position) {
        // lastIndex keeps the previous page for the enter-percent filter.
        lastIndex = currentIndex;
        currentIndex = position;
        // The newly selected page is exited, and every other page that is not attached gets
        // onEnter.
        notifyExit(position);
        for (int i = 0; i < totalCount; i++) {
            if (i != currentIndex) {
                if (!attachedPages.get(i)) {
                    notifyEnter(i);
                }
            }
        }
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    /**
     * Clearing both maps makes every page receive onEnter again on the next pass.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        attachedPages.clear();
        positionOffsets.clear();
    }

    /**
     * 页面位置变化监听器，由PageIndicatorHelper调用，可以用来做指示器
     */
    public interface PositionListener {
        void onEnter(int pos, int totalCount);

        void onLeave(int pos, int totalCount, float leavePercent, boolean leftToRightSwipe);

        void onExit(int pos, int totalCount);

        void onEnterPercent(int pos, int totalCount, float enterPercent, boolean leftToRightSwipe);
    }
}
