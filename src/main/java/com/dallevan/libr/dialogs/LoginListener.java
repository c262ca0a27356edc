/*
 * Called by LoginButtonListener with true after the credentials are saved.
 */
package com.dallevan.libr.dialogs;

/** Implement this interface to react to a login request. */
public interface LoginListener {
    void onLoginRequested(boolean success);
}
