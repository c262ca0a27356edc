/*
 * Hides the speculate menu item while the filter drawer is open and shows it again once the drawer
 * closes. It reads the fragment's menu field, so onCreateOptionsMenu must have run before either
 * event.
 */
package com.dallevan.libr.booking;

import android.view.MenuItem;

import com.dallevan.libr.R;

final class FilterDrawerListener implements android.support.v4.widget.DrawerLayout.DrawerListener {
    final CareerFragment fragment;

    FilterDrawerListener(CareerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawerOpened() {
        // Hide speculate menu item.
        MenuItem item = fragment.menu.findItem(R.id.menu_item_speculate);
        if (item != null)
            item.setVisible(false);
    }

    @Override
    public void onDrawerClosed() {
        // Show speculate menu item.
        MenuItem item = fragment.menu.findItem(R.id.menu_item_speculate);
        if (item != null)
            item.setVisible(true);
    }
}
