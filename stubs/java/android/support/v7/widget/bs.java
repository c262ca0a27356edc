// Stand-in for the support library's RecyclerView.Adapter (obfuscated name bs).
package android.support.v7.widget;

import android.view.ViewGroup;

public abstract class bs {
    /** Number of items. */
    public abstract int a();

    /** View type of the item at a position. */
    public int a(int position) {
        return 0;
    }

    /** Creates a holder for a view type. */
    public abstract co a(ViewGroup parent, int viewType);

    /** Fills a holder with the item at a position. */
    public abstract void a(co holder, int position);
}
