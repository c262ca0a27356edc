/*
 * Draws the theme's list divider drawable between RecyclerView rows and reserves room for it below
 * each item. The constructor reads android.R.attr.listDivider once; getItemOffsets adds the
 * divider's intrinsic height below every child, and onDraw paints the drawable into that gap.
 */
package com.dallevan.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ListDividerDecoration extends RecyclerView.ItemDecoration {
	private static final int[] attrs = {android.R.attr.listDivider};

	private Drawable divider;
	private int orientation;

	public ListDividerDecoration(Context context) {
		final TypedArray styledAttributes = context.obtainStyledAttributes(attrs);
		divider = styledAttributes.getDrawable(0);
		styledAttributes.recycle();
		orientation = 1; // 1 is vertical
	}


	@Override
	public final void onDraw(Canvas canvas, RecyclerView parent) {

		if (orientation == 1) {
			// Left and right come from the parent's padding, so the divider spans the content
			// area, not the full view width.
			final int left = parent.getPaddingLeft();
			final int right = parent.getWidth() - parent.getPaddingRight();

			final int childCount = parent.getChildCount();
			for (int i = 0; i < childCount - 1; i++) { //No divider after the last child
				final View child = parent.getChildAt(i);
				// A ClassCastException is thrown if a child's layout params are not RecyclerView.LayoutParams.
				final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

				// The divider starts below the child's bottom margin; for example, a child ending
				// at y=200 with a 4px margin and a 2px divider gets top 204 and bottom 206.
				final int top = child.getBottom() + params.bottomMargin;
				final int bottom = top + divider.getIntrinsicHeight();

				divider.setBounds(left, top, right, bottom);
				divider.draw(canvas);
			}

		} else {
			final int top = parent.getPaddingTop();
			final int bottom = parent.getHeight() - parent.getPaddingBottom();

			final int childCount = parent.getChildCount();
			for (int i = 0; i < childCount - 1; i++) {
				final View child = parent.getChildAt(i);
				final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

				final int left = child.getRight() + params.rightMargin;
				final int right = left + divider.getIntrinsicHeight();

				divider.setBounds(left, top, right, bottom);
				divider.draw(canvas);
			}
		}
	}


	@Override
	public final void getItemOffsets(Rect outRect, View view) {
		if (orientation == 1) {
			// The bottom inset equals the drawable's height, so the gap matches the band onDraw
			// fills.
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}
}
