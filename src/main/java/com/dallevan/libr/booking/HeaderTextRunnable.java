/*
 * Shows a short message in the pull-to-refresh header on the UI thread. It sets the header text,
 * fades the content in from transparent, and posts a HeaderFadeRunnable to run 1000 ms later on
 * the same layout. If the layout, header, content or text view is missing, the run ends without
 * showing anything.
 */
package com.dallevan.libr.booking;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.dallevan.libr.R;

final class HeaderTextRunnable implements Runnable {
    final CareerFragment fragment;
    final String text;

    HeaderTextRunnable(CareerFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void run() {
        if (fragment.pullToRefreshLayout == null)
            return;
        View headerView = fragment.pullToRefreshLayout.getHeaderView();
        if (headerView == null)
            return;
        View contentView = headerView.findViewById(R.id.ptr_content);
        TextView tv = ((TextView) headerView.findViewById(R.id.ptr_text));
        if (contentView == null || tv == null)
            return;
        tv.setText(text);
        // Show the header view.
        ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f)
                .start();
        // After a second, hide the header.
        fragment.pullToRefreshLayout
                .postDelayed(new HeaderFadeRunnable(this, contentView), 1000);
    }
}
