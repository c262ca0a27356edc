/*
 * An alpha animation from fully transparent to fully opaque over 500 milliseconds, for list rows.
 */
package com.dallevan.utils.ui.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades a list row in.
 */
public final class ItemFadeAnimation extends AlphaAnimation {
    public ItemFadeAnimation(View row) {
        super(0f, 1f);
        setDuration(500);
    }
}
