// Stand-in for the pull-to-refresh library's view helper used while a pull is drawn.
package uk.co.senab.actionbarpulltorefresh.library.b;

import android.view.View;

public final class a_2 {
    /** Makes the given header view visible; a null view is ignored. */
    public static void a(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }
}
