package com.dallevan.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallevan.libr.R;

/**
 * A special layout that shows the hint of its EditText as a label above it
 * once the EditText contains text.
 */
public final class FloatLabelLayout extends FrameLayout {

	/**
	 * Package-private so the text watcher, focus listener and hide listener can read it directly.
	 */
	TextView label; //The label to be displayed
	private EditText editText;

	public FloatLabelLayout(Context context) {
		this(context, null);
	}

	public FloatLabelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.FloatLabelLayout);
		// Index 1 is the horizontal label padding in pixels; it defaults to 12dp, e.g. 24px at
		// density 2.
		final int hPadding = styledAttributes.getDimensionPixelSize(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				12, getResources().getDisplayMetrics()));

		// Created before any child is inflated, so its text size is known when an EditText arrives
		// and sizes that EditText's top margin.
		label = new TextView(context);
		label.setPadding(hPadding, 0, hPadding, 0);
		// The text watcher shows the label for any state other than VISIBLE, so starting INVISIBLE
		// lets the first typed character animate it in.
		label.setVisibility(INVISIBLE);
		label.setTextAppearance(context, styledAttributes.getResourceId(0,
				android.R.style.TextAppearance_Small));

		// The label is a TextView, not an EditText, so the override below adds it unchanged.
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

		// Recycled only after the last read; reading styledAttributes after this is not allowed.
		styledAttributes.recycle();
	}

	@Override
	public final void addView(View child, int index, ViewGroup.LayoutParams params) {
		// ViewGroup routes its other addView overloads into this one, so both inflated and
		// code-added children pass here. Any EditText subclass also counts.
		if (child instanceof EditText) {

			// If we already have an EditText, throw an exception
			if (editText != null)
				throw new IllegalArgumentException("We already have an EditText, can only have one");

			// Update the layout params so that the EditText is at the bottom,
			// with enough top margin to show the label
			final LayoutParams lp = new LayoutParams(params);
			lp.gravity = Gravity.BOTTOM;
			// The top margin equals the label's text size in pixels, e.g. a 28px label gives a
			// 28px gap.
			lp.topMargin = (int)(label.getTextSize());
			params = lp;

			// This local shadows the field; setEditText stores it.
			final EditText editText = (EditText) child;
			setEditText(editText);
		}

		super.addView(child, index, params);
	}

	private void setEditText(EditText editText) {
		this.editText = editText;

		// Add a TextWatcher so that we know when the text input has changed
		this.editText.addTextChangedListener(new FloatLabelTextWatcher(this));

		// Add a focus listener so that we can switch the label's activated state
		this.editText.setOnFocusChangeListener(new FloatLabelFocusListener(this));

		// Use the hint as the label text
		label.setText(this.editText.getHint());
	}

	public final EditText getEditText() {
		return editText;
	}

	public final TextView getLabel() {
		return label;
	}
}
