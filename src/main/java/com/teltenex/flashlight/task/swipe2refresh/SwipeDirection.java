package com.teltenex.flashlight.task.swipe2refresh;

/** The edge a refresh is pulled from: TOP to reload, BOTTOM to load more, BOTH to allow either. */
public enum SwipeDirection {
    TOP,
    BOTTOM,
    BOTH
}
