package com.dallevan.libr.dialogs;

import android.view.View;

import com.dallevan.libr.R;
import com.dallevan.libr.storage.LoginPreferences;
import com.dallevan.libr.ui.ErrorUtils;

final class LoginButtonListener implements View.OnClickListener {
    final LoginDialogFragment f;

    LoginButtonListener(LoginDialogFragment f) {
        this.f = f;
    }

    @Override public final void onClick(View v) {
        String username = f.matriculationField.getText().toString();
        String password = f.passwordField.getText().toString();
        String usernameKey = "MATRICULATION_NUMBER_LOGIN_PREF_1";
        String passwordKey = "PASSWORD_PREF_1";
        if (!username.isEmpty() && !password.isEmpty()) {
            LoginPreferences.prefs.edit().putString(usernameKey, username).apply();
            LoginPreferences.prefs.edit().putString(passwordKey, password).apply();

            f.getDialog().dismiss();

            if (f.listener != null)
                f.listener.onLoginRequested(true);
        }
        else
            ErrorUtils.showError(f.getActivity(), f.loginView, R.string.general_error_all_the_fields_are_required, null, 0);
    }
}
