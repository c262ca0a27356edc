/*
 * Toggles whether the login password is readable when the show-password checkbox changes, then
 * puts the caret back at the end of the text.
 */
package com.dallevan.libr.dialogs;

import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final LoginDialogFragment fragment;

    PasswordVisibilityListener(LoginDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Does nothing before onCreateDialog has set the field.
        if (fragment.passwordField != null) {
            CharSequence currentPassword = fragment.passwordField.getText();
            // End index of the text: a six-character password puts the caret at 6, and null text
            // gives 0.
            final int textCaret = currentPassword == null ? 0 : currentPassword.length();

            if (isChecked) {
                // Set password string visible. The data is not modified
                fragment.passwordField.setTransformationMethod(null);
                // End of text
                fragment.passwordField.setSelection(textCaret);
            } else {
                // Set asterisks chars to mask password
                fragment.passwordField.setTransformationMethod(new PasswordTransformationMethod());
                // End of text
                fragment.passwordField.setSelection(textCaret);
            }
        }
    }
}
