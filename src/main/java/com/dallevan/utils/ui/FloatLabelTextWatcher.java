/*
 * Fades and slides the layout's floating label in when the edited text becomes non-empty, and out
 * when it becomes empty, each over 150 ms. The hide path hands the final visibility change to
 * LabelHideAnimatorListener.
 */
package com.dallevan.utils.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class FloatLabelTextWatcher implements TextWatcher {
	final FloatLabelLayout layout;

	FloatLabelTextWatcher(FloatLabelLayout layout) {
		this.layout = layout;
	}


	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		// No-op
	}


	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// No-op
	}


	@Override
	public final void afterTextChanged(final Editable s) {
		if (TextUtils.isEmpty(s)) {

			// Only a visible label is animated out, so further edits on empty text start no new
			// hide.
			if (layout.label.getVisibility() == View.VISIBLE) {
				// Now hide the label
				layout.label.setAlpha(1f);
				layout.label.setTranslationY(0f);

				layout.label.animate()
						.alpha(0f)
						.translationY(layout.label.getHeight())
						.setDuration(150)
						.setListener(new LabelHideAnimatorListener(layout))
						.start();
			}

		} else if (layout.label.getVisibility() != View.VISIBLE) {

			// Now show the label
			layout.label.setVisibility(View.VISIBLE);
			// The label starts transparent and one label-height lower, then rises into place;
			// setListener(null) clears the hide listener the animator may still hold, so this show
			// does not end by setting the label to GONE.
			layout.label.setAlpha(0f);
			layout.label.setTranslationY(layout.label.getHeight());

			layout.label.animate()
					.alpha(1f)
					.translationY(0f)
					.setDuration(150)
					.setListener(null)
					.start();
		}
	}
}
