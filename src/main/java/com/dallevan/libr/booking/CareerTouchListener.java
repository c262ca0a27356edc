/*
 * Touch listener for the career drawer layout; returning false from onTouch leaves every event to
 * the layout's own handling.
 */
package com.dallevan.libr.booking;

import android.view.MotionEvent;
import android.view.View;

/**
 * OnTouchListener that never consumes touch events.
 */
final class CareerTouchListener implements View.OnTouchListener {
    final CareerFragment fragment;

    CareerTouchListener(CareerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
