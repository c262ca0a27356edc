package com.dallevan.libr.booking;

import android.view.View;

/**
 * Registered for TextView children in TaxListFragment. It answers true whatever the view or
 * offset.
 */
final class PullRefreshListener implements uk.co.senab.actionbarpulltorefresh.library.c.c {

    final TaxListFragment fragment;

    PullRefreshListener(TaxListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean a(View view, float y) {
        return true;
    }
}
