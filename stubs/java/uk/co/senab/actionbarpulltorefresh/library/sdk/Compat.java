// Stand-in for the pull-to-refresh library's view helper used while a pull is drawn.
package uk.co.senab.actionbarpulltorefresh.library.sdk;

import android.view.View;

public final class Compat {
    /** Makes the given header view visible; a null view is ignored. */
    public static void setVisible(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }
}
