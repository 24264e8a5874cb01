/*
 * Callback pair bracketing the start and end of a wheel's scroll.
 */
package com.teltenex.flashlight.lifeServices.picker;

public interface OnWheelScrollListener {
    void onScrollEnd(WheelView wheelView);

    void onScrollStart(WheelView wheelView);
}
