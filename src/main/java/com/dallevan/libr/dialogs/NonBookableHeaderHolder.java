/*
 * Holds the single TextView that SessionListAdapter inflates as the header above the non-bookable
 * session rows.
 */
package com.dallevan.libr.dialogs;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

public final class NonBookableHeaderHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public NonBookableHeaderHolder(TextView titleView) {
        super(titleView);
        this.titleView = titleView;
    }
}
