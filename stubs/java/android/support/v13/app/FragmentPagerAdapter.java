// Stand-in for the support library's v13 FragmentPagerAdapter: pages are framework Fragments, only the shown one's options menu visible.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment primary;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** The fragment for a position. */
    public abstract Fragment getItem(int position);

    /** Adds getItem(position) to the container, or reuses the fragment already there for it. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "page:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            if (transaction == null)
                transaction = fragmentManager.beginTransaction();
            transaction.add(container.getId(), fragment, tag);
        }
        if (fragment != primary)
            fragment.setMenuVisibility(false);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null)
            transaction = fragmentManager.beginTransaction();
        // Removes the fragment outright, whereas the library's FragmentPagerAdapter only detaches
        // it and reattaches it later with its state. Here, a page that comes back gets a new
        // fragment from getItem.
        transaction.remove((Fragment) object);
    }

    /** Only the shown page's fragment adds its items to the options menu. */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primary) {
            if (primary != null)
                primary.setMenuVisibility(false);
            fragment.setMenuVisibility(true);
            primary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
