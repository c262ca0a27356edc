/*
 * Sizes a RecyclerView to its items when the spec is not EXACTLY in both dimensions. onMeasure
 * walks adapter positions and measures each through measureChild, with the scroll axis unbounded.
 * It adds their sizes until they reach the offered size, and cachedSize carries each measured size
 * into the sum. If the sum falls short, it sets the wrapped size; otherwise LinearLayoutManager
 * measures. setOrientation clears the cache so that sizes from the old axis are not reused.
 */
package com.dallevan.utils.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A {@link LinearLayoutManager} that wraps its content when it is not measured
 * with an exact size in both dimensions.
 */
public final class WrapContentLinearLayoutManager extends LinearLayoutManager
{
    /**
     * Width and height of the last measured item, margins and decorations included; zero in both
     * means nothing is known yet.
     */
    private final int[] cachedSize = new int[2];
    /**
     * Fallback size along the scroll axis, used before any item has been measured.
     */
    private int defaultSize = 100;
    private boolean skipMeasure;

    @Override
    public final void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec)
    {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        final boolean measureSpecInPredictedDimension =
                widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY;
        final int unspecifiedMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        if (measureSpecInPredictedDimension)
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        else
        {
            final boolean vertical = mOrientation == 1; // 1 is vertical
            final boolean horizontal = !vertical;

            // On first use or after an orientation change, the cross axis takes the offered size
            // and the scroll axis takes defaultSize, so positions that are not measured still add
            // a size.
            if (cachedSize[0] == 0 && cachedSize[1] == 0)
            {
                if (vertical)
                {
                    cachedSize[0] = widthSize;
                    cachedSize[1] = defaultSize;
                }
                else
                {
                    cachedSize[0] = defaultSize;
                    cachedSize[1] = heightSize;
                }
            }

            int width = 0;
            int height = 0;

            recycler.clear();
            final int stateItemCount = state.getItemCount();
            final RecyclerView.Adapter adapter =
                    mRecyclerView != null ? mRecyclerView.getAdapter() : null;
            int adapterItemCount = adapter != null ? adapter.getItemCount() : 0;
            for (int i = 0; i < adapterItemCount; i++)
            {
                if (vertical)
                {
                    // Positions at or past the state's item count are not measured; they add the
                    // last cached size instead.
                    if (!skipMeasure && i < stateItemCount)
                        measureChild(recycler, i, widthSpec, unspecifiedMeasureSpec, cachedSize);
                    height += cachedSize[1];
                    // The cross size is taken from the first item only.
                    if (i == 0)
                        width = cachedSize[0];
                    // Stops once the content fills the offered size; for example, five 120px rows
                    // against 500px break at the fifth with 600, and the superclass then measures.
                    if (height >= heightSize)
                        break;
                }
                if (horizontal)
                {
                    if (!skipMeasure && i < stateItemCount)
                        measureChild(recycler, i, unspecifiedMeasureSpec, heightSpec, cachedSize);
                    width += cachedSize[0];
                    if (i == 0)
                        height = cachedSize[1];
                    if (width >= widthSize)
                        break;
                }
            }

            // Wrapping applies only when content falls short. For example, three 120px rows give
            // 360 plus the horizontal or vertical padding. Otherwise the superclass handles the spec.
            if (vertical && height < heightSize || horizontal && width < widthSize)
                setMeasuredDimension(
                        widthMode == View.MeasureSpec.EXACTLY ? widthSize : getPaddingLeft() + getPaddingRight() + width,
                        heightMode == View.MeasureSpec.EXACTLY ? heightSize : getPaddingTop() + getPaddingBottom() + height
                );
            else
                super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    @Override
    public final void setOrientation(int orientation)
    {
        // The cache may still be null while the superclass constructor runs
        if (cachedSize != null && mOrientation != orientation)
        {
            cachedSize[0] = 0;
            cachedSize[1] = 0;
        }
        super.setOrientation(orientation);
    }

    private void measureChild(RecyclerView.Recycler recycler, int i, int widthSpec, int heightSpec, int[] cachedSize)
    {
        final View child = recycler.getViewForPosition(i);

        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();

        final int hMargin = lp.leftMargin + lp.rightMargin;
        final int vMargin = lp.topMargin + lp.bottomMargin;

        final int hDecoration = getLeftDecorationWidth(child) + getRightDecorationWidth(child);
        final int vDecoration = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        // Padding, margins and decoration insets are subtracted from the parent spec, so the child
        // gets only the space left for it.
        child.measure(
                getChildMeasureSpec(widthSpec, hPadding + hMargin + hDecoration, lp.width, canScrollHorizontally()),
                getChildMeasureSpec(heightSpec, vPadding + vMargin + vDecoration, lp.height, canScrollVertically())
        );

        // Stores the decorated size plus margins, which is the space the item takes in the list,
        // for the caller to add to its total.
        cachedSize[0] = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
        cachedSize[1] = getDecoratedMeasuredHeight(child) + lp.bottomMargin + lp.topMargin;

        // Returns the view to the recycler so the layout pass can reuse it.
        recycler.recycleView(child);
    }
}
