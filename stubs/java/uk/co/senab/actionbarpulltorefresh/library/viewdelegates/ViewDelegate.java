// Stand-in for the pull-to-refresh library's per-view-class check of whether a pull may start.
package uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;

/**
 * Unlike the library, whose isReadyForPull also takes the touch x, this stub's method takes only
 * y.
 */
public interface ViewDelegate {
    /** Returns whether a pull may start on view, touched at y (in the view's coordinates). */
    boolean isReadyForPull(View view, float y);
}
