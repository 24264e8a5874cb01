package com.teltenex.flashlight.lifeServices.picker;

/** The items of a {@link WheelView}. */
public interface WheelAdapter {
    int getItemCount();

    /** The length of the longest item, for the wheel's width. */
    int getMaxLength();

    String getItem(int index);
}
