// Stand-in for the support library's LinearLayoutManager: stacks the RecyclerView's item views in a column.
package android.support.v7.widget;

import android.graphics.Rect;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /** Orientation: 1 vertical, 0 horizontal. */
    public int a;

    public LinearLayoutManager() {
        a(1);
    }

    /** Sets the orientation. */
    public void a(int orientation) {
        a = orientation;
        if (i != null)
            i.requestLayout();
    }

    @Override
    public boolean c() {
        return a == 0;
    }

    @Override
    public boolean d() {
        return a == 1;
    }

    /** Measures each item view to the list's width and places it below the one before. */
    @Override
    void layoutChildren() {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(i.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(i.getHeight(), View.MeasureSpec.EXACTLY);
        int top = l();
        for (int index = 0; index < i.getChildCount(); index++) {
            View child = i.getChildAt(index);
            cb lp = (cb) child.getLayoutParams();
            Rect insets = lp.decorInsets;
            child.measure(
                    a(widthSpec, k() + m() + lp.leftMargin + lp.rightMargin + insets.left + insets.right, lp.width, c()),
                    a(heightSpec, l() + n() + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom, lp.height, d()));
            int left = k() + insets.left + lp.leftMargin;
            int childTop = top + insets.top + lp.topMargin;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            top = childTop + child.getMeasuredHeight() + lp.bottomMargin + insets.bottom;
        }
    }
}
