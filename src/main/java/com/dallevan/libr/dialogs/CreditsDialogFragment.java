/*
 * Shows the app's credits in a button-less dialog built from an inflated layout, with a thin title
 * and a light-weight body. Tapping outside closes it.
 */
package com.dallevan.libr.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.dallevan.libr.R;
import com.dallevan.utils.TypefaceHelper;
import com.dallevan.utils.ui.AlertDialogButtonSizeFragment;

/**
 * A DialogFragment that shows the app's credits.
 */
public final class CreditsDialogFragment extends AlertDialogButtonSizeFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Only delegates to the superclass; there are no arguments to read.
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // The layout is inflated with no parent because the AlertDialog supplies its own
        // container.
        View layout = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_credits, null);

        TextView title = (TextView) layout.findViewById(R.id.credits_title);
        TextView credits = (TextView) layout.findViewById(R.id.credits_description);

        // Title and description get different weights of the helper's typefaces.
        TypefaceHelper.setThin(title);
        TypefaceHelper.setLight(credits);

        android.support.v7.app.AlertDialog.Builder dialogBuilder =
                new android.support.v7.app.AlertDialog.Builder(getActivity())
                        .setView(layout);

        Dialog creditsDialog = dialogBuilder.create();
        // With no buttons, touching outside is one of the ways to close the dialog.
        creditsDialog.setCanceledOnTouchOutside(true);

        return creditsDialog;
    }
}
