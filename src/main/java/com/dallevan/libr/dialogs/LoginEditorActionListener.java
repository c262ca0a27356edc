/*
 * Lets the keyboard's done action submit the login form by clicking the login button, so the same
 * field checks in LoginButtonListener run.
 */
package com.dallevan.libr.dialogs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginDialogFragment fragment;
    final Button loginButton;

    LoginEditorActionListener(LoginDialogFragment fragment, Button loginButton) {
        this.fragment = fragment;
        this.loginButton = loginButton;
    }

    @Override public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            loginButton.performClick();
            handled = true;
        }
        // Other actions return false and keep their default handling.
        return handled;
    }
}
