/*
 * Supplies the four pages of a view pager. getItem creates a new fragment for the requested
 * position and also stores it in the matching field of the owning MainActivity, so the activity
 * can reach the page it is showing. Position 1 chooses between HomepageFragment and
 * EmptyHomepageFragment from LoginPreferences.isFirstLoginEver and sets the other activity field
 * to null, so after each call only one of the two is set. getItemPosition returns POSITION_NONE
 * for EmptyHomepageFragment, so notifyDataSetChanged makes the pager drop that page and call
 * getItem again, which can then choose the other homepage. getPageTitle gives fixed titles for the
 * same four positions.
 */
package com.dallevan.libr;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.dallevan.libr.booking.BookedSessionListFragment;
import com.dallevan.libr.booking.CareerFragment;
import com.dallevan.libr.booking.EmptyHomepageFragment;
import com.dallevan.libr.booking.HomepageFragment;
import com.dallevan.libr.booking.TaxListFragment;
import com.dallevan.libr.storage.LoginPreferences;

/**
 * A {@link h} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public final class SectionsPagerAdapter extends FragmentPagerAdapter {

    final MainActivity activity;
    public final String tag = "SectionsPagerAdapter";

    public SectionsPagerAdapter(MainActivity a, FragmentManager fm) {
        super(fm);
        activity = a;
    }

    @Override
    public final Fragment getItem(int position) {
        // Positions outside 0 to 3 match no case and return null; getCount keeps the pager inside
        // that range.
        Fragment toRet = null;
        switch (position) {
            case 0: //Tasse
                toRet = activity.taxListFragment = new TaxListFragment();
                break;
            case 1:
                boolean isFirstLoginEver = LoginPreferences.isFirstLoginEver();
                if (isFirstLoginEver) {
                    activity.homepageFragmentEmpty = null;
                    activity.homepageFragment = new HomepageFragment();
                    toRet = activity.homepageFragment;
                } else {
                    activity.homepageFragment = null;
                    activity.homepageFragmentEmpty = new EmptyHomepageFragment();
                    toRet = activity.homepageFragmentEmpty;
                }
                break;
            case 2: //Carriera
                toRet = activity.careerFragment = new CareerFragment();
                break;
            case 3: //Prenotazione esami
                toRet = activity.downloadFragment = new BookedSessionListFragment();
                break;
        }
        return toRet;
    }

    @Override
    public final int getCount() {
        // Must stay equal to the number of cases handled in getItem and getPageTitle.
        return 4;
    }

    @Override
    public final int getItemPosition(Object object) {
        if (object instanceof EmptyHomepageFragment) {
            return POSITION_NONE;
        }
        // Every other page, including HomepageFragment, keeps the default answer from the
        // superclass.
        return super.getItemPosition(object);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        String pageTitle = null;
        switch (position) {
            case 0:
                pageTitle = "Tasse";
                break;
            case 1:
                pageTitle = "Home";
                break;
            case 2:
                pageTitle = "Carriera";
                break;
            case 3:
                pageTitle = "Prenotati";
                break;
        }
        return pageTitle;
    }
}
