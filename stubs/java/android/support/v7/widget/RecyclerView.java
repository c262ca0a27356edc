// Stand-in for the support library's RecyclerView: a framework ViewGroup holding one bound child per item (no recycling, no scrolling).
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    /** The layout manager, null until set. */
    public LayoutManager mLayout;
    /** The item decorations. */
    public final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private Adapter adapter;
    private boolean itemsStale;
    private boolean inLayout;
    private final Recycler recycler = new Recycler(this);

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        mLayout = layoutManager;
        // A null manager throws NullPointerException here, while RecyclerView accepts null to drop
        // its layout manager.
        layoutManager.mRecyclerView = this;
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        itemsStale = true;
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Marks the decorations as changed: their insets are taken again on the next layout. */
    public void markItemDecorInsetsDirty() {
        requestLayout();
        invalidate();
    }

    /** Creates and binds a holder for every item, as children in item order. */
    private void createItems() {
        itemsStale = false;
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            View view = holder.itemView;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null)
                lp = generateDefaultLayoutParams();
            else if (!checkLayoutParams(lp))
                lp = generateLayoutParams(lp);
            addViewInLayout(view, -1, lp, true);
        }
    }

    View itemView(int position) {
        return getChildAt(position);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (itemsStale)
            createItems();
        Rect rect = new Rect();
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            Rect insets = ((LayoutParams) child.getLayoutParams()).decorInsets;
            insets.set(0, 0, 0, 0);
            for (ItemDecoration decoration : mItemDecorations) {
                // rect is not cleared between decorations, while RecyclerView zeroes it before
                // each getItemOffsets call, so here a decoration that leaves a side unset adds the
                // previous decoration's value.
                decoration.getItemOffsets(rect, child);
                insets.left += rect.left;
                insets.top += rect.top;
                insets.right += rect.right;
                insets.bottom += rect.bottom;
            }
        }
        if (mLayout == null)
            defaultMeasure(widthSpec, heightSpec);
        else
            mLayout.onMeasure(recycler, new State(getChildCount()), widthSpec, heightSpec);
    }

    void defaultMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
    }

    void setMeasured(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null)
            return;
        inLayout = true;
        mLayout.layoutChildren();
        inLayout = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ViewGroup starts with willNotDraw set and nothing here clears it, so this runs only once
        // something else makes the view draw; RecyclerView clears the flag when a decoration is
        // added.
        for (ItemDecoration decoration : mItemDecorations)
            decoration.onDraw(canvas, this);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** Stand-in for RecyclerView.LayoutManager: measures the list and places its item views. */
    public abstract static class LayoutManager {
        /** The RecyclerView laid out. */
        public RecyclerView mRecyclerView;

        /** Throws with the message if called while the RecyclerView is laying out. */
        public void assertNotInLayoutOrScroll(String message) {
            // Only the layout pass is checked; RecyclerView also throws while it is scrolling.
            if (mRecyclerView != null && mRecyclerView.inLayout)
                throw new IllegalStateException(message);
        }

        /** Measures the RecyclerView; ItemDecoration default it takes the size the specs give. */
        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            mRecyclerView.defaultMeasure(widthSpec, heightSpec);
        }

        /** Places the item views (the RecyclerView's children). */
        abstract void layoutChildren();

        /** Sets the RecyclerView's measured size. */
        public void setMeasuredDimension(int width, int height) {
            mRecyclerView.setMeasured(width, height);
        }

        /** Padding: left, top, right, bottom. */
        public int getPaddingLeft() {
            return mRecyclerView.getPaddingLeft();
        }

        public int getPaddingTop() {
            return mRecyclerView.getPaddingTop();
        }

        public int getPaddingRight() {
            return mRecyclerView.getPaddingRight();
        }

        public int getPaddingBottom() {
            return mRecyclerView.getPaddingBottom();
        }

        /** Decoration insets of an item view: top, bottom, right, left. */
        public int getTopDecorationHeight(View child) {
            return ((LayoutParams) child.getLayoutParams()).decorInsets.top;
        }

        public int getBottomDecorationHeight(View child) {
            return ((LayoutParams) child.getLayoutParams()).decorInsets.bottom;
        }

        public int getRightDecorationWidth(View child) {
            return ((LayoutParams) child.getLayoutParams()).decorInsets.right;
        }

        public int getLeftDecorationWidth(View child) {
            return ((LayoutParams) child.getLayoutParams()).decorInsets.left;
        }

        /** Measured width and height of an item view, decoration insets included. */
        public int getDecoratedMeasuredWidth(View child) {
            return child.getMeasuredWidth() + getLeftDecorationWidth(child) + getRightDecorationWidth(child);
        }

        public int getDecoratedMeasuredHeight(View child) {
            return child.getMeasuredHeight() + getTopDecorationHeight(child) + getBottomDecorationHeight(child);
        }

        /** Whether the list runs horizontally / vertically. */
        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        /**
         * Measure spec for an item view from the list's spec, the space taken (padding, margins,
         * insets) and the item's layout size; along a running direction a wrapping item is unbounded.
         */
        public static int getChildMeasureSpec(int parentSpec, int taken, int childSize, boolean runs) {
            int mode = View.MeasureSpec.getMode(parentSpec);
            int size = Math.max(0, View.MeasureSpec.getSize(parentSpec) - taken);
            if (childSize >= 0)
                return View.MeasureSpec.makeMeasureSpec(childSize, View.MeasureSpec.EXACTLY);
            if (runs || mode == View.MeasureSpec.UNSPECIFIED)
                return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.UNSPECIFIED);
            if (childSize == ViewGroup.LayoutParams.MATCH_PARENT)
                return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST);
        }
    }

    /** Stand-in for the support library's RecyclerView.ViewHolder. */
    public abstract static class ViewHolder {
        /**
         * Package-private with no null check, while ViewHolder.itemView is public and ViewHolder's
         * constructor throws IllegalArgumentException for a null view.
         */
        final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Stand-in for the support library's RecyclerView.Adapter. */
    public abstract static class Adapter {
        /** Number of items. */
        public abstract int getItemCount();

        /** View type of the item at a position. */
        public int getItemViewType(int position) {
            return 0;
        }

        /** Creates a holder for a view type. */
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        /** Fills a holder with the item at a position. */
        public abstract void onBindViewHolder(ViewHolder holder, int position);
    }

    /** Stand-in for the support library's RecyclerView.ItemDecoration. */
    public abstract static class ItemDecoration {
        /** Draws under the items. */
        public void onDraw(Canvas canvas, RecyclerView parent) {
        }

        /** Sets the space to leave around an item. */
        public void getItemOffsets(Rect outRect, View view) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** Stand-in for the support library's RecyclerView.LayoutParams, a framework MarginLayoutParams. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /** Space the decorations leave around the item. */
        final Rect decorInsets = new Rect();

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Stand-in for the support library's RecyclerView.Recycler; hands out the recycler's item views. */
    public static class Recycler {
        private final RecyclerView parent;

        Recycler(RecyclerView parent) {
            this.parent = parent;
        }

        /** Called before views are taken; every item already has its view here, so nothing to do. */
        public void clear() {
        }

        /** Gives the bound view of the item at a position, with its decoration insets set. */
        public View getViewForPosition(int position) {
            // A position outside the children gives null, from getChildAt, where Recycler throws
            // IndexOutOfBoundsException.
            return parent.itemView(position);
        }

        /** Gives a view back; the view stays the item's child, so nothing to do. */
        public void recycleView(View view) {
        }
    }

    /** Stand-in for the support library's RecyclerView.State. */
    public static class State {
        private final int itemCount;

        State(int itemCount) {
            this.itemCount = itemCount;
        }

        /** Number of items in this pass. */
        public int getItemCount() {
            return itemCount;
        }
    }
}
