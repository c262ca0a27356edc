// Stand-in for the support library's RecyclerView.ItemDecoration (obfuscated name by).
package android.support.v7.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public abstract class by {
    /** Draws under the items. */
    public void a(Canvas canvas, RecyclerView parent) {
    }

    /** Sets the space to leave around an item. */
    public void a(Rect outRect, View view) {
        outRect.set(0, 0, 0, 0);
    }
}
