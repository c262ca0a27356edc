package com.dallevan.libr.dialogs;

import android.support.v7.widget.co;
import android.widget.TextView;

public final class NonBookableHeaderHolder extends co {
    public TextView titleView;

    public NonBookableHeaderHolder(TextView titleView) {
        super(titleView);
        this.titleView = titleView;
    }
}
