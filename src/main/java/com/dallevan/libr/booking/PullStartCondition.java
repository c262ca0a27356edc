/*
 * View delegate registered for TextView targets in the career fragment's pull-to-refresh setup,
 * letting a pull begin at any scroll position.
 */
package com.dallevan.libr.booking;

import android.view.View;

final class PullStartCondition implements uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate {
    final CareerFragment fragment;

    PullStartCondition(CareerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isReadyForPull(View view, float v) {
        // Pulling is always allowed.
        return true;
    }
}
