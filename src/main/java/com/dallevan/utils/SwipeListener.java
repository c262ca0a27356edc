package com.dallevan.utils;

public interface SwipeListener {

    /**
     * Called when a swipe gesture is detected.
     * @param direction the swipe direction (0 up, 1 right, 2 left, 3 down)
     * @return true if this event is consumed, false if not.
     */
    boolean onSwipe(int direction);
}
