package com.dallevan.libr.dialogs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginDialogFragment f;
    final Button b;

    LoginEditorActionListener(LoginDialogFragment f, Button b) {
        this.f = f;
        this.b = b;
    }

    @Override public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            b.performClick();
            handled = true;
        }
        return handled;
    }
}
