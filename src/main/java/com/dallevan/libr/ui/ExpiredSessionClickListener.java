/*
 * Adds no behaviour: a tap opens the portal home page through the inherited handler, under its own
 * type.
 */
package com.dallevan.libr.ui;

import android.app.Activity;

/**
 * Opens the portal in a browser, where an expired session is set right.
 */
public final class ExpiredSessionClickListener extends LoginErrorClickListener {
    public ExpiredSessionClickListener(Activity activity) {
        super(activity);
    }
}
