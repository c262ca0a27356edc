/*
 * Positive-button handler for the changelog dialog: it dismisses the DialogInterface passed to
 * onClick, which is the dialog whose button was pressed.
 */
package com.dallevan.libr.dialogs;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

final class ChangelogOkListener implements DialogInterface.OnClickListener {

    final ChangelogDialogFragment dialog;

    ChangelogOkListener(@NonNull ChangelogDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
