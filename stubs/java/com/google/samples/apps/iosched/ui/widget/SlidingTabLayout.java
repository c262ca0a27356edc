// Stand-in for the sliding tab strip widget: one tab per ViewPager page, the current page's tab marked.
package com.google.samples.apps.iosched.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike SlidingTabLayout, a HorizontalScrollView that draws an indicator under the selected tab,
 * this row neither scrolls nor draws one.
 */
public class SlidingTabLayout extends LinearLayout {
    private int[] weights;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Tab i takes weights[i] of the strip's width; set before setViewPager. */
    public void setDistributeByWeights(int[] weights) {
        this.weights = weights;
    }

    /** Builds a tab for each page of the pager; tapping a tab shows its page. */
    public void setViewPager(final ViewPager pager) {
        removeAllViews();
        // A null pager throws NullPointerException here; SlidingTabLayout takes null as clearing
        // the tabs.
        PagerAdapter adapter = pager.getAdapter();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            float weight = weights != null && i < weights.length ? weights[i] : 1;
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        markTab(pager.getCurrentItem());
    }

    private void markTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            tab.setAlpha(i == position ? 1f : 0.6f);
        }
    }
}
