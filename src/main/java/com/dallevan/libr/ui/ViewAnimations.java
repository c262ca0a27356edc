package com.dallevan.libr.ui;

import android.view.View;

import com.dallevan.utils.ui.animation.ViewFadeAnimator;

public final class ViewAnimations {
    /**
     * Shared by every FadeOutListener, so one cancel affects whichever fade ends next.
     */
    static boolean animationCancelled = false;

    /**
     * Fades a view in and another one out
     * @param viewIn the view that must fade in
     * @param viewOut the view that must fade out
     * @param duration of the fade, in milliseconds
     */
    public static void crossFade(View viewIn, View viewOut, int duration) {
        // Starting viewIn transparent and visible makes the fade visible. Clearing its listener
        // drops any FadeOutListener left from an earlier fade out.
        viewIn.setAlpha(0f);
        viewIn.setVisibility(View.VISIBLE);

        viewIn.animate().alpha(1f).setDuration(duration).setListener(null);

        // viewOut becomes GONE when the fade ends, unless the fade was cancelled.
        viewOut.animate().alpha(0f).setDuration(duration).setListener(new FadeOutListener(viewOut));
    }

    public static void fadeIn(View v) {
        final int duration = 1500;
        ViewFadeAnimator.createAnimator(v, duration).start();
    }
}
