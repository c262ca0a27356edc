// Stand-in for the pull-to-refresh library's setup builder, which wires a PullToRefreshLayout.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import uk.co.senab.actionbarpulltorefresh.library.a.b;
import uk.co.senab.actionbarpulltorefresh.library.c.c;

public final class b_2 {
    /** Options: the header transformer. */
    public h a = new h();
    /** Views a pull may start on; null means every child of the layout. */
    public View[] b;
    /** Pull checks by view class; null means none. */
    public HashMap<Class<?>, c> c;
    /** Told when a pull starts a refresh. */
    public b d;
    /** If set, the layout is put into this group and takes over its children. */
    public ViewGroup e;

    private final Activity activity;

    b_2(Activity activity) {
        this.activity = activity;
    }

    public b_2 a(View... views) {
        b = views;
        return this;
    }

    public b_2 a(Class<?> viewClass, c check) {
        if (c == null) c = new HashMap<>();
        c.put(viewClass, check);
        return this;
    }

    public void a(PullToRefreshLayout layout) {
        if (e != null) {
            while (e.getChildCount() > 0) {
                View child = e.getChildAt(0);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                e.removeViewAt(0);
                layout.addView(child, params);
            }
            e.addView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        c_2 transformer = a.headerTransformer != null ? a.headerTransformer : new c_2();
        layout.setUp(activity, transformer, d, b, c);
    }
}
