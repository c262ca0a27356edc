/*
 * Click handler for the dialog's cancel action: it passes the session's attachments to the host
 * activity's listener, then dismisses the dialog. The listener is called first because the
 * fragment's onDismiss sets listener to null.
 */
package com.dallevan.libr.dialogs;

import android.support.annotation.NonNull;
import android.view.View;

final class BookedSessionCancelListener implements View.OnClickListener {

    final BookedSessionDialogFragment dialog;

    BookedSessionCancelListener(@NonNull BookedSessionDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.listener.onSessionCancelled(dialog.session.attachments);
        dialog.dismiss();
    }
}
