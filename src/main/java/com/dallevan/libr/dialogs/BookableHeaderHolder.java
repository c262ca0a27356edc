package com.dallevan.libr.dialogs;

import android.support.v7.widget.co;
import android.widget.TextView;

public final class BookableHeaderHolder extends co {
    public TextView titleView;

    public BookableHeaderHolder(TextView titleView) {
        super(titleView);
        this.titleView = titleView;
    }
}
