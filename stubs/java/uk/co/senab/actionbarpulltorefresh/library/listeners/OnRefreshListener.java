// Stand-in for the pull-to-refresh library's refresh listener.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

/**
 * Unlike the library's onRefreshStarted(View), this stub's method takes no view.
 */
public interface OnRefreshListener {
    /** Called when the user's pull starts a refresh. */
    void onRefreshStarted();
}
