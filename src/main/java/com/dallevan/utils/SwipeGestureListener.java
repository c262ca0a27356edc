/*
 * Turns flings into four-way swipe callbacks for an activity. The constructor reads the device's
 * scaled touch slop and fling velocity limits. onFling then picks the dominant axis, checks
 * distance and speed against those limits, and passes a direction code to the activity's onSwipe.
 */
package com.dallevan.utils;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private SwipeListener listener;

    public SwipeGestureListener(Activity parentActivity) {

        ViewConfiguration vc = ViewConfiguration.get(parentActivity);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // The activity must implement SwipeListener, or this cast throws ClassCastException.
        listener = (SwipeListener) parentActivity;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        // Claiming every down event lets the gesture detector go on to report the fling.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent motionEventStart, MotionEvent motionEventEnd, float velocityX,
                                 float velocityY) {

        boolean result = false;
        float diffY = motionEventEnd.getY() - motionEventStart.getY();
        float diffX = motionEventEnd.getX() - motionEventStart.getX();

        float absDiffX = Math.abs(diffX);
        float absDiffY = Math.abs(diffY);
        float absVelocityX = Math.abs(velocityX);
        float absVelocityY = Math.abs(velocityY);

        // Equal distances take the vertical branch. For example, dx -200 and dy 30 with velocityX
        // 900 reports left (2), provided 200 exceeds the slop and 900 lies within the velocity
        // range.
        if (absDiffX > absDiffY) {

            // The fling was important enough
            if (absDiffX > touchSlop && absVelocityX >= minFlingVelocity && absVelocityX <= maxFlingVelocity) {
                // 1: right, 2: left
                result = diffX > 0 ? listener.onSwipe(1) : listener.onSwipe(2);
            }
        } else {

            // The fling was important enough
            if (absDiffY > touchSlop && absVelocityY >= minFlingVelocity && absVelocityY <= maxFlingVelocity) {
                // 3: down, 0: up
                result = diffY > 0 ? listener.onSwipe(3) : listener.onSwipe(0);
            }
        }

        // False when distance or speed fell outside the limits; otherwise the listener's own
        // answer.
        return result;
    }
}
