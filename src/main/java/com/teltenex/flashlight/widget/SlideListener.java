package com.teltenex.flashlight.widget;

/**
 * Told by the torch switch (SwitchVerticalSlide / SwitchVerticalSlideBig) when it is switched on
 * or off.
 */
public interface SlideListener {
    void onSwitchChanged(boolean openOrClose);
}
