package com.dallevan.libr.dialogs;

import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final LoginDialogFragment f;

    PasswordVisibilityListener(LoginDialogFragment f) {
        this.f = f;
    }

    @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (f.passwordField != null) {
            CharSequence currentPassword = f.passwordField.getText();
            final int textCaret = currentPassword == null ? 0 : currentPassword.length();

            if (isChecked) {
                // Set password string visible. The data is not modified
                f.passwordField.setTransformationMethod(null);
                // End of text
                f.passwordField.setSelection(textCaret);
            } else {
                // Set asterisks chars to mask password
                f.passwordField.setTransformationMethod(new PasswordTransformationMethod());
                // End of text
                f.passwordField.setSelection(textCaret);
            }
        }
    }
}
