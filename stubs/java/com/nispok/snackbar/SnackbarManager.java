// Stand-in for the snackbar library's manager, which shows a snackbar in its activity.
package com.nispok.snackbar;

import android.app.Activity;

public class SnackbarManager {
    public static void show(Snackbar snackbar) {
        snackbar.show((Activity) snackbar.getContext());
    }
}
