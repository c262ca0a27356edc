/*
 * Marks the layout's label as activated while the watched view holds focus, and clears it when
 * focus leaves.
 */
package com.dallevan.utils.ui;

import android.view.View;

final class FloatLabelFocusListener implements View.OnFocusChangeListener {
	final FloatLabelLayout layout;

	FloatLabelFocusListener(FloatLabelLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		layout.label.setActivated(hasFocus);
	}
}
