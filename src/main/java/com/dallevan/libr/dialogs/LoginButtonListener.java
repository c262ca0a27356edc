/*
 * Checks the login fields when the positive button is tapped. If both are filled, it saves them to
 * LoginPreferences, closes the dialog and reports success; otherwise it shows a toast and leaves
 * the dialog open.
 */
package com.dallevan.libr.dialogs;

import android.view.View;

import com.dallevan.libr.R;
import com.dallevan.libr.storage.LoginPreferences;
import com.dallevan.libr.ui.ErrorUtils;

final class LoginButtonListener implements View.OnClickListener {
    final LoginDialogFragment fragment;

    LoginButtonListener(LoginDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onClick(View v) {
        String username = fragment.matriculationField.getText().toString();
        String password = fragment.passwordField.getText().toString();
        String usernameKey = "MATRICULATION_NUMBER_LOGIN_PREF_1";
        String passwordKey = "PASSWORD_PREF_1";
        if (!username.isEmpty() && !password.isEmpty()) {
            // Two separate editors, each applied asynchronously; both values are already in the
            // in-memory preferences before the listener is notified.
            LoginPreferences.prefs.edit().putString(usernameKey, username).apply();
            LoginPreferences.prefs.edit().putString(passwordKey, password).apply();

            fragment.getDialog().dismiss();

            if (fragment.listener != null)
                fragment.listener.onLoginRequested(true);
        }
        else
            ErrorUtils.showError(fragment.getActivity(), fragment.loginView, R.string.general_error_all_the_fields_are_required, null, ErrorUtils.DisplayMode.TOAST);
    }
}
