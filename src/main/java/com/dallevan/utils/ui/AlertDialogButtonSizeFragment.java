package com.dallevan.utils.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.widget.Button;

import com.dallevan.libr.R;

/**
 * Changes the AlertDialog button text size when the sw600dp resource flag is set.
 */
public class AlertDialogButtonSizeFragment extends DialogFragment {
	private int buttonTextSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a second time.
		buttonTextSize = getResources().getDimensionPixelSize(R.dimen.alert_dialog_text_size_button);
	}

	@Override
	public void onStart() {
		super.onStart();

		// A ClassCastException is thrown if the dialog is not an AlertDialog. getDialog() is null when the
		// fragment is not shown as a dialog.
		final AlertDialog dialog = (AlertDialog) getDialog();

		if (dialog != null)

			// The resource value depends on the device's smallest width
			if (getResources().getBoolean(R.bool.sw600dp)) {
				final Button ok = (dialog.getButton(DialogInterface.BUTTON_POSITIVE)),
						neutral = (dialog.getButton(DialogInterface.BUTTON_NEUTRAL)),
						cancel = (dialog.getButton(DialogInterface.BUTTON_NEGATIVE));

				// Each button is null-checked separately and only those returned are resized.
				if (ok != null)
					ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
				if (neutral != null)
					neutral.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
				if (cancel != null)
					cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
			}
	}
}
