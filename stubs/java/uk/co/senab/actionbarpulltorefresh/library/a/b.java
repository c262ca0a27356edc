// Stand-in for the pull-to-refresh library's refresh listener.
package uk.co.senab.actionbarpulltorefresh.library.a;

public interface b {
    /** Called when the user's pull starts a refresh. */
    void a_();
}
