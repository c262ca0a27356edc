// Stand-in for the support library's LinearLayoutManager: stacks the RecyclerView's item views in a column.
package android.support.v7.widget;

import android.graphics.Rect;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /** Orientation: 1 vertical, 0 horizontal. */
    public int mOrientation;

    public LinearLayoutManager() {
        setOrientation(1);
    }

    /** Sets the orientation. */
    public void setOrientation(int orientation) {
        // No range check, unlike LinearLayoutManager, which throws IllegalArgumentException for
        // anything but 0 or 1.
        mOrientation = orientation;
        if (mRecyclerView != null)
            mRecyclerView.requestLayout();
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == 0;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == 1;
    }

    /** Measures each item view to the list's width and places it below the one before. */
    @Override
    void layoutChildren() {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(mRecyclerView.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(mRecyclerView.getHeight(), View.MeasureSpec.EXACTLY);
        int top = getPaddingTop();
        // Every item stacks downward whatever mOrientation is; LinearLayoutManager lays out along
        // its orientation, only as many as fit.
        for (int index = 0; index < mRecyclerView.getChildCount(); index++) {
            View child = mRecyclerView.getChildAt(index);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect insets = lp.decorInsets;
            child.measure(
                    getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + insets.left + insets.right, lp.width, canScrollHorizontally()),
                    getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom, lp.height, canScrollVertically()));
            int left = getPaddingLeft() + insets.left + lp.leftMargin;
            int childTop = top + insets.top + lp.topMargin;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            top = childTop + child.getMeasuredHeight() + lp.bottomMargin + insets.bottom;
        }
    }
}
