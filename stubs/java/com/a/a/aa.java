// Stand-in for the snackbar library's manager, which shows a snackbar in its activity.
package com.a.a;

import android.app.Activity;

public class aa {
    public static void a(n snackbar) {
        snackbar.a((Activity) snackbar.getContext());
    }
}
