package com.dallevan.utils.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dallevan.libr.R;

import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.sdk.Compat;

/**
 * Keeps the header's content view and hands it to the library helper
 * before every pull update.
 */
public final class PullRefreshContentHandler extends DefaultHeaderTransformer {
	private ViewGroup contentView;

	@Override
	public final void onViewCreated(Activity activity, View scrollView) {
		super.onViewCreated(activity, scrollView);
		// Looked up after the superclass call. It is null if scrollView has no R.id.ptr_content.
		contentView = (ViewGroup) scrollView.findViewById(R.id.ptr_content);
	}

	@Override
	public final void onPulled(float scale) {
		// Passes the stored view before the superclass runs. It is still null if this runs before
		// onViewCreated.
		Compat.setVisible(contentView);
		super.onPulled(scale);
	}
}
