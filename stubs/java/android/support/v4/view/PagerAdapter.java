// Stand-in for the support library's ViewPager adapter base class: supplies the pages of a ViewPager.
package android.support.v4.view;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Here the observable is a public field that subclasses notify directly. The library keeps it
 * private behind notifyDataSetChanged and registerDataSetObserver.
 */
public abstract class PagerAdapter {
    /** getItemPosition: the page keeps its position. */
    public static final int POSITION_UNCHANGED = -1;
    /** getItemPosition: the page is gone and must be replaced. */
    public static final int POSITION_NONE = -2;

    /** Observers of the data; notifyChanged() makes the pager refresh its pages. */
    public final DataSetObservable mObservable = new DataSetObservable();

    /** Number of pages. */
    public abstract int getCount();

    /** Creates the page at a position in the container; returns the object that stands for it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes a page made by instantiateItem. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** Tells the adapter which page the pager shows now. */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    /** Called after a round of instantiateItem / destroyItem calls. */
    public void finishUpdate(ViewGroup container) {
    }

    /** Whether a child view of the pager is the page of an object. */
    public abstract boolean isViewFromObject(View view, Object object);

    /** New position of a page after a data change, or POSITION_UNCHANGED / POSITION_NONE. */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
