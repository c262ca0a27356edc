// Stand-in for the pull-to-refresh library's per-view-class check of whether a pull may start.
package uk.co.senab.actionbarpulltorefresh.library.c;

import android.view.View;

public interface c {
    /** Returns whether a pull may start on view, touched at y (in the view's coordinates). */
    boolean a(View view, float y);
}
