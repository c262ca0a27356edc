/*
 * Second step of a header message: HeaderTextRunnable posts it one second after showing the text.
 * It hides the pull-to-refresh header and, while a refresh is still in progress, also fades the
 * message content from opaque to transparent.
 */
package com.dallevan.libr.booking;

import android.animation.ObjectAnimator;
import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

final class HeaderFadeRunnable implements Runnable {
    final HeaderTextRunnable parent;
    final View headerView;

    HeaderFadeRunnable(HeaderTextRunnable parent, View headerView) {
        this.parent = parent;
        this.headerView = headerView;
    }

    @Override
    public void run() {
        PullToRefreshLayout pullToRefreshLayout = parent.fragment.pullToRefreshLayout;
        pullToRefreshLayout.hideHeaderView();
        if (pullToRefreshLayout.mPullToRefreshAttacher.mIsRefreshing)
            ObjectAnimator.ofFloat(headerView, "alpha", 1f, 0f).start();
    }
}
