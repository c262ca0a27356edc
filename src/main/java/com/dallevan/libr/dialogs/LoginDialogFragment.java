/*
 * Shows the login dialog and hands the entered matriculation number and password to
 * LoginButtonListener for checking. onCreateDialog builds the views, prefills the number and
 * defines a positive button without a listener. Once the dialog is shown, onResume puts
 * LoginButtonListener on that button and routes the keyboard's done key to it through
 * LoginEditorActionListener. The listener field holds the attached activity from onAttach to
 * onDetach and is what the button listener notifies.
 */
package com.dallevan.libr.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dallevan.libr.R;
import com.dallevan.libr.storage.LoginPreferences;
import com.dallevan.utils.TypefaceHelper;
import com.dallevan.utils.ui.AlertDialogButtonSizeFragment;

/**
 * This dialog fragment shows the login dialog that allows the user to type in their authentication
 * credentials.
 */
public final class LoginDialogFragment extends AlertDialogButtonSizeFragment {

    /**
     * These three views are shared with the listener classes and are set only in onCreateDialog.
     */
    EditText matriculationField;
    EditText passwordField;
    View loginView;
    LoginListener listener;

    @Override public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The host activity must implement LoginListener, or this cast throws ClassCastException.
        listener = (LoginListener) activity;
    }

    @SuppressLint("InflateParams")
    @Override public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        loginView = getActivity().getLayoutInflater().inflate(R.layout.dialog_login, null);
        matriculationField = (EditText) loginView.findViewById(R.id.matriculation_number_edit_text);
        passwordField = (EditText) loginView.findViewById(R.id.password_edit_text);
        CheckBox showPasswordCheck = (CheckBox) loginView.findViewById(R.id.dialog_login_show_password_checkbox);

        TypefaceHelper.setItalic(matriculationField);
        TypefaceHelper.setItalic(passwordField);
        TypefaceHelper.setRegular(showPasswordCheck);

        // Autofill matriculation number EditText
        matriculationField.setText(LoginPreferences.getMatriculationNumber());

        // The listener is registered before setChecked so that the initial state reaches it. If
        // the checkbox starts unchecked, the password starts in plain text.
        showPasswordCheck.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        // Initialize check state to do visual linking
        showPasswordCheck.setChecked(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog.Builder configuredBuilder = builder.setTitle("Login")
                .setView(loginView)
                .setNegativeButton("Annulla");
        // Positive button without a listener; its click listener is set in onResume()
        configuredBuilder.P.mPositiveButtonText = "Login";
        // Writes the builder's parameters directly, giving the button the "Login" label that
        // onResume later reads for the keyboard action.
        configuredBuilder.P.mPositiveButtonListener = null;

        Dialog dialog = builder.create();
        // Keeps the soft keyboard open while the dialog is shown. The width is fixed to a
        // dimension, and the window's current height is kept.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dialog_login_width),
                                     dialog.getWindow().getAttributes().height);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override public final void onResume() {
        super.onResume();

        // The button can only be found once the dialog is shown
        Button loginButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        if (loginButton == null)
            throw new IllegalStateException("Fragment was displayed but its positive button could not be found.");

        // Replaces the default handler, so that the dialog is dismissed only after the fields are checked
        loginButton.setOnClickListener(new LoginButtonListener(this));

        // Adding the option for the user to click on the keyboard "login" key
        final String loginLabel = loginButton.getText().toString();
        if (loginLabel.isEmpty())
            throw new IllegalStateException("You must set a label for the positive button");
        // Labels the keyboard's done key with the button text, so both trigger the same check.
        passwordField.setImeActionLabel(loginLabel, EditorInfo.IME_ACTION_DONE);
        passwordField.setOnEditorActionListener(new LoginEditorActionListener(this, loginButton));
    }

    @Override public final void onDetach() {
        // Cleared so that no callback reaches a detached activity.
        listener = null;
        super.onDetach();
    }
}
