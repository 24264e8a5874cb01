/*
 * Integer scroll-state constants that the indicator controller and page helper compare against.
 */
package com.teltenex.flashlight.lifeServices.view.magicindicator;

/**
 * 滑动状态，取值与ViewPager的SCROLL_STATE_*一致
 */
public interface ScrollState {
    int STATE_IDLE = 0;
    int STATE_DRAGGING = 1;
    int STATE_SETTLING = 2;
}
