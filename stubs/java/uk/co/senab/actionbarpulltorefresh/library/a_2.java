// Stand-in for the pull-to-refresh library's entry point, which starts a setup for an activity.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

public final class a_2 {
    public static b_2 a(Activity activity) {
        return new b_2(activity);
    }
}
