package com.dallevan.utils.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.bs;
import android.support.v7.widget.cb;
import android.support.v7.widget.cf;
import android.support.v7.widget.cl;
import android.view.View;

/**
 * A {@link LinearLayoutManager} that wraps its content when it is not measured
 * with an exact size in both dimensions.
 */
public final class WrapContentLinearLayoutManager extends LinearLayoutManager
{
    private final int[] cachedSize = new int[2];
    /**
     * Size used for items before any child has been measured, e.g. 100px per row when vertical.
     */
    private int defaultSize = 100;
    private boolean skipMeasure;

    @Override
    public final void a(cf recycler, cl state, int widthSpec, int heightSpec)
    {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        final boolean measureSpecInPredictedDimension =
                widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY;
        final int unspecifiedMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        if (measureSpecInPredictedDimension)
            super.a(recycler, state, widthSpec, heightSpec);
        else
        {
            final boolean vertical = a == 1; // 1 is vertical
            final boolean horizontal = !vertical;

            // Seeded only while empty, so the last measured child's size carries over into later
            // passes.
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

            // Width and height accumulate only the items visited before the break below.
            int width = 0;
            int height = 0;

            recycler.a();
            final int stateItemCount = state.a();
            final bs adapter =
                    i != null ? i.getAdapter() : null;
            int adapterItemCount = adapter != null ? adapter.a() : 0;
            for (int i = 0; i < adapterItemCount; i++)
            {
                if (vertical)
                {
                    // Items at or beyond the state's count are not measured; the last cached size
                    // stands in for them.
                    if (!skipMeasure && i < stateItemCount)
                        measureChild(recycler, i, widthSpec, unspecifiedMeasureSpec, cachedSize);
                    height += cachedSize[1];
                    if (i == 0)
                        width = cachedSize[0];
                    // Stops once content fills the space. With 500px available and 120px rows, the
                    // fifth row reaches 600 and the loop breaks.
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
            // 360 plus the sums k()+m() or l()+n(). Otherwise the superclass handles the spec.
            if (vertical && height < heightSize || horizontal && width < widthSize)
                e(
                        widthMode == View.MeasureSpec.EXACTLY ? widthSize : k() + m() + width,
                        heightMode == View.MeasureSpec.EXACTLY ? heightSize : l() + n() + height
                );
            else
                super.a(recycler, state, widthSpec, heightSpec);
        }
    }

    @Override
    public final void a(int orientation)
    {
        // The cache may still be null while the superclass constructor runs
        if (cachedSize != null && a != orientation)
        {
            // A new orientation clears the cache, so the next pass reseeds it with the default
            // along the new axis.
            cachedSize[0] = 0;
            cachedSize[1] = 0;
        }
        super.a(orientation);
    }

    /**
     * Writes into the array passed in, which shadows the field of the same name.
     */
    private void measureChild(cf recycler, int i, int widthSpec, int heightSpec, int[] cachedSize)
    {
        final View child = recycler.a(i);

        final cb lp = (cb) child.getLayoutParams();

        final int hPadding = k() + m();
        final int vPadding = l() + n();

        final int hMargin = lp.leftMargin + lp.rightMargin;
        final int vMargin = lp.topMargin + lp.bottomMargin;

        final int hDecoration = g(child) + f(child);
        final int vDecoration = d(child) + e(child);

        child.measure(
                a(widthSpec, hPadding + hMargin + hDecoration, lp.width, c()),
                a(heightSpec, vPadding + vMargin + vDecoration, lp.height, d())
        );

        // Margins are included, so the running totals cover each item's full footprint.
        cachedSize[0] = b(child) + lp.leftMargin + lp.rightMargin;
        cachedSize[1] = c(child) + lp.bottomMargin + lp.topMargin;

        recycler.a(child);
    }
}
