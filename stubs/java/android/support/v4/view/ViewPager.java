// Stand-in for the support library's ViewPager: a framework ViewGroup showing one adapter page at a time, side by side pages scrolled into view or dragged by a finger.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class ViewPager extends ViewGroup {
    /** Changes a page's look from its position: 0 shown, -1 one page left, 1 one page right. */
    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final class Page {
        final Object object;
        int position;

        Page(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private final ArrayList<Page> pages = new ArrayList<>();
    private PagerAdapter adapter;
    private int current;
    private int offscreenLimit = 1;
    private PageTransformer transformer;
    private OnPageChangeListener listener;
    private float downX, downY, lastX;
    private boolean dragging, vertical;
    private VelocityTracker velocity;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null adapter throws here, and a previous adapter stays registered with its pages kept. The
     * library's ViewPager accepts null and tears the old adapter down first.
     */
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        current = 0;
        adapter.mObservable.registerObserver(observer);
        populate();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /** How many pages on each side of the current one are kept. */
    public void setOffscreenPageLimit(int limit) {
        offscreenLimit = limit;
        populate();
    }

    public int getCurrentItem() {
        return current;
    }

    /** Shows the page at a position. */
    public void setCurrentItem(int item) {
        if (adapter != null)
            item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        current = item;
        populate();
        scrollTo(current * pageWidth(), 0);
        if (changed && listener != null) {
            listener.onPageScrolled(current, 0f, 0);
            listener.onPageSelected(current);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the transformer run on every page when pages move; null for none. */
    public void setPageTransformer(PageTransformer transformer) {
        this.transformer = transformer;
        transformPages();
    }

    /** Adds the pages within the offscreen limit of the current one and removes the others. */
    private void populate() {
        if (adapter == null)
            return;
        int first = current - offscreenLimit;
        int last = Math.min(adapter.getCount() - 1, current + offscreenLimit);
        for (Iterator<Page> it = pages.iterator(); it.hasNext(); ) {
            Page page = it.next();
            if (page.position < first || page.position > last) {
                adapter.destroyItem(this, page.position, page.object);
                it.remove();
            }
        }
        for (int position = Math.max(0, first); position <= last; position++) {
            if (pageAt(position) == null)
                pages.add(new Page(adapter.instantiateItem(this, position), position));
        }
        Page primary = pageAt(current);
        if (primary != null)
            adapter.setPrimaryItem(this, current, primary.object);
        adapter.finishUpdate(this);
        requestLayout();
    }

    /** Replaces the pages the adapter now places at POSITION_NONE and moves the others. */
    private void dataSetChanged() {
        for (Iterator<Page> it = pages.iterator(); it.hasNext(); ) {
            Page page = it.next();
            int position = adapter.getItemPosition(page.object);
            if (position == PagerAdapter.POSITION_NONE) {
                adapter.destroyItem(this, page.position, page.object);
                it.remove();
            } else if (position >= 0) {
                page.position = position;
            }
        }
        adapter.finishUpdate(this);
        populate();
    }

    private Page pageAt(int position) {
        for (Page page : pages)
            if (page.position == position)
                return page;
        return null;
    }

    private Page pageOf(View child) {
        for (Page page : pages)
            if (adapter.isViewFromObject(child, page.object))
                return page;
        return null;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void transformPages() {
        int width = pageWidth();
        if (transformer == null || width <= 0)
            return;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            float position = (float) (child.getLeft() - getPaddingLeft() - getScrollX()) / width;
            transformer.transformPage(child, position);
        }
    }

    /** Takes a horizontal drag from the pages; vertical ones stay theirs. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        drag(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag(event);
        return true;
    }

    /**
     * Past the touch slop, a drag more horizontal than vertical moves the pages with the finger, no
     * further than the neighbouring pages; on release the pager settles on the neighbour dragged a
     * third of its width or flung, else back on the current page.
     */
    private void drag(MotionEvent event) {
        int width = pageWidth();
        if (adapter == null || width <= 0)
            return;
        if (velocity == null)
            velocity = VelocityTracker.obtain();
        velocity.addMovement(event);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = event.getY();
                dragging = vertical = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - downX), dy = Math.abs(event.getY() - downY);
                if (!dragging && !vertical && dx > configuration.getScaledTouchSlop() && dx > dy) {
                    dragging = true;
                    lastX = x;
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (!dragging && dy > configuration.getScaledTouchSlop()) {
                    vertical = true;
                }
                // Moving with the finger does not call onPageScrolled, which the library calls on
                // every scroll step.
                if (dragging) {
                    int min = Math.max(0, current - 1) * width;
                    int max = Math.min(adapter.getCount() - 1, current + 1) * width;
                    scrollTo((int) Math.max(min, Math.min(max, getScrollX() + lastX - x)), 0);
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocity.computeCurrentVelocity(1000);
                    int direction = x < downX ? 1 : -1;
                    boolean far = Math.abs(getScrollX() - current * width) * 3 >= width;
                    boolean flung = -velocity.getXVelocity() * direction > configuration.getScaledMinimumFlingVelocity();
                    boolean released = event.getActionMasked() == MotionEvent.ACTION_UP;
                    setCurrentItem(released && (far || flung) ? current + direction : current);
                }
                dragging = false;
                velocity.recycle();
                velocity = null;
                break;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        transformPages();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
        int childWidth = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int index = 0; index < getChildCount(); index++)
            getChildAt(index).measure(childWidth, childHeight);
    }

    /** Lays the pages side by side in position order and scrolls the current one into view. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = pageWidth();
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            Page page = pageOf(child);
            int left = getPaddingLeft() + (page == null ? current : page.position) * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        scrollTo(current * width, 0);
        transformPages();
    }
}
