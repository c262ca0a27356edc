/*
 * Holds the single TextView that SessionListAdapter inflates as the header above the bookable
 * session rows.
 */
package com.dallevan.libr.dialogs;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

public final class BookableHeaderHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public BookableHeaderHolder(TextView titleView) {
        super(titleView);
        this.titleView = titleView;
    }
}
