// Stand-in for the support library's RecyclerView.LayoutParams (obfuscated name cb), a framework MarginLayoutParams.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class cb extends ViewGroup.MarginLayoutParams {
    /** Space the decorations leave around the item. */
    final Rect decorInsets = new Rect();

    public cb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public cb(int width, int height) {
        super(width, height);
    }

    public cb(ViewGroup.LayoutParams source) {
        super(source);
    }
}
