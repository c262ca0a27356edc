// Stand-in for the support library's RecyclerView.Recycler (obfuscated name cf); hands out the recycler's item views.
package android.support.v7.widget;

import android.view.View;

public class cf {
    private final RecyclerView parent;

    cf(RecyclerView parent) {
        this.parent = parent;
    }

    /** Called before views are taken; every item already has its view here, so nothing to do. */
    public void a() {
    }

    /** Gives the bound view of the item at a position, with its decoration insets set. */
    public View a(int position) {
        return parent.itemView(position);
    }

    /** Gives a view back; the view stays the item's child, so nothing to do. */
    public void a(View view) {
    }
}
