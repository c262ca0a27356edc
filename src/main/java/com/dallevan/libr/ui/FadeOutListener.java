/*
 * Hides a view once its fade-out animation ends, unless the animation was cancelled. The
 * cancellation state lives in a static flag on ViewAnimations, so it is shared by every listener.
 */
package com.dallevan.libr.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FadeOutListener extends AnimatorListenerAdapter {
    final View view;

    FadeOutListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        ViewAnimations.animationCancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!ViewAnimations.animationCancelled) {
            view.setVisibility(View.GONE);
        }
        // Animator calls onAnimationEnd after onAnimationCancel as well, so resetting the flag
        // here keeps it from leaking into the next animation.
        ViewAnimations.animationCancelled = false;
    }
}
