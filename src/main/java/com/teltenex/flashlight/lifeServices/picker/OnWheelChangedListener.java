/*
 * Callback receiving a wheel plus its old and new values; the date dialog reads them as item
 * positions.
 */
package com.teltenex.flashlight.lifeServices.picker;

public interface OnWheelChangedListener {
    void onValueChanged(WheelView wheelView, int oldValue, int newValue);
}
