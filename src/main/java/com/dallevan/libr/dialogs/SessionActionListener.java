package com.dallevan.libr.dialogs;

/**
 * Callback for a request to dismiss a dialog.
 */
public interface SessionActionListener {

    /**
     * Asks the implementer to close its dialog; the call carries no result.
     */
    void onDismissRequested();
}
