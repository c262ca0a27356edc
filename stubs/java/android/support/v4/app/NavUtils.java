// Stand-in for the support library's NavUtils, handing on to the framework Activity's up navigation.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public final class NavUtils {
    private NavUtils() {
    }

    public static Intent getParentActivityIntent(Activity activity) {
        return activity.getParentActivityIntent();
    }

    /** Where the framework reaches no parent (as on a test host), starts it over this task, as the library's older path does. */
    public static void navigateUpTo(Activity activity, Intent upIntent) {
        // On newer platforms the library stops after this framework call, whatever it returns.
        if (!activity.navigateUpTo(upIntent)) {
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(upIntent);
            activity.finish();
        }
    }
}
