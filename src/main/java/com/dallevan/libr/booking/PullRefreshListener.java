/*
 * Pull-to-refresh view delegate that lets a pull start on the view at any touch position and in
 * any scroll state.
 */
package com.dallevan.libr.booking;

import android.view.View;

final class PullRefreshListener implements uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate {

    final TaxListFragment fragment;

    PullRefreshListener(TaxListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean isReadyForPull(View view, float y) {
        return true;
    }
}
