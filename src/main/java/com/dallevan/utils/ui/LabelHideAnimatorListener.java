/*
 * Sets the label to GONE once its fade-out animation ends, so the hidden label stops taking layout
 * space.
 */
package com.dallevan.utils.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class LabelHideAnimatorListener extends AnimatorListenerAdapter {
	final FloatLabelLayout layout;

	LabelHideAnimatorListener(FloatLabelLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		layout.label.setVisibility(View.GONE);
	}
}
