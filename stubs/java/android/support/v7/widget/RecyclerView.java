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
    public LayoutManager f;
    /** The item decorations. */
    public final ArrayList<by> g = new ArrayList<>();
    private bs adapter;
    private boolean itemsStale;
    private boolean inLayout;
    private final cf recycler = new cf(this);

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        f = layoutManager;
        layoutManager.i = this;
        requestLayout();
    }

    public void setAdapter(bs adapter) {
        this.adapter = adapter;
        itemsStale = true;
        requestLayout();
    }

    public bs getAdapter() {
        return adapter;
    }

    /** Marks the decorations as changed: their insets are taken again on the next layout. */
    public void h() {
        requestLayout();
        invalidate();
    }

    /** Creates and binds a holder for every item, as children in item order. */
    private void createItems() {
        itemsStale = false;
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.a();
        for (int position = 0; position < count; position++) {
            co holder = adapter.a(this, adapter.a(position));
            adapter.a(holder, position);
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
            Rect insets = ((cb) child.getLayoutParams()).decorInsets;
            insets.set(0, 0, 0, 0);
            for (by decoration : g) {
                decoration.a(rect, child);
                insets.left += rect.left;
                insets.top += rect.top;
                insets.right += rect.right;
                insets.bottom += rect.bottom;
            }
        }
        if (f == null)
            defaultMeasure(widthSpec, heightSpec);
        else
            f.a(recycler, new cl(getChildCount()), widthSpec, heightSpec);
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
        if (f == null)
            return;
        inLayout = true;
        f.layoutChildren();
        inLayout = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (by decoration : g)
            decoration.a(canvas, this);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new cb(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new cb(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new cb(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof cb;
    }

    /** Stand-in for RecyclerView.LayoutManager: measures the list and places its item views. */
    public abstract static class LayoutManager {
        /** The RecyclerView laid out. */
        public RecyclerView i;

        /** Throws with the message if called while the RecyclerView is laying out. */
        public void a(String message) {
            if (i != null && i.inLayout)
                throw new IllegalStateException(message);
        }

        /** Measures the RecyclerView; by default it takes the size the specs give. */
        public void a(cf recycler, cl state, int widthSpec, int heightSpec) {
            i.defaultMeasure(widthSpec, heightSpec);
        }

        /** Places the item views (the RecyclerView's children). */
        abstract void layoutChildren();

        /** Sets the RecyclerView's measured size. */
        public void e(int width, int height) {
            i.setMeasured(width, height);
        }

        /** Padding: left, top, right, bottom. */
        public int k() {
            return i.getPaddingLeft();
        }

        public int l() {
            return i.getPaddingTop();
        }

        public int m() {
            return i.getPaddingRight();
        }

        public int n() {
            return i.getPaddingBottom();
        }

        /** Decoration insets of an item view: top, bottom, right, left. */
        public int d(View child) {
            return ((cb) child.getLayoutParams()).decorInsets.top;
        }

        public int e(View child) {
            return ((cb) child.getLayoutParams()).decorInsets.bottom;
        }

        public int f(View child) {
            return ((cb) child.getLayoutParams()).decorInsets.right;
        }

        public int g(View child) {
            return ((cb) child.getLayoutParams()).decorInsets.left;
        }

        /** Measured width and height of an item view, decoration insets included. */
        public int b(View child) {
            return child.getMeasuredWidth() + g(child) + f(child);
        }

        public int c(View child) {
            return child.getMeasuredHeight() + d(child) + e(child);
        }

        /** Whether the list runs horizontally / vertically. */
        public boolean c() {
            return false;
        }

        public boolean d() {
            return false;
        }

        /**
         * Measure spec for an item view from the list's spec, the space taken (padding, margins,
         * insets) and the item's layout size; along a running direction a wrapping item is unbounded.
         */
        public static int a(int parentSpec, int taken, int childSize, boolean runs) {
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
}
