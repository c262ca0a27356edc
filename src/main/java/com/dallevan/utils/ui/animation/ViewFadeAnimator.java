/*
 * Builds, but does not start, an animator taking a view's alpha from 0 to 1 over the given
 * milliseconds.
 */
package com.dallevan.utils.ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades a view in.
 */
public final class ViewFadeAnimator {
    public static Animator createAnimator(View view, int duration) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(duration);
    }
}
