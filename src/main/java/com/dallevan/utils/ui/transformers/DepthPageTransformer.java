/*
 * ViewPager transformer: pages more than one page away are hidden, a page at or left of centre
 * keeps the default slide, and a page right of centre is held in place while it shrinks and fades.
 */
package com.dallevan.utils.ui.transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Slides the leaving page back and fades it, while the next page slides over it.
 */
public final class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // At position 0.5: scale 0.875, alpha 0.5, and a shift of minus half the width, which
            // cancels the pager's own slide.
            final float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
