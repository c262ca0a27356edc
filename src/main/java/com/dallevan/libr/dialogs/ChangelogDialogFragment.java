/*
 * Builds the changelog dialog: a WebView showing a bundled HTML asset, with a title and an OK
 * button that dismisses it. On screens flagged sw600dp, the WebView is wrapped in a LinearLayout
 * with top padding.
 */
package com.dallevan.libr.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dallevan.libr.ApplicationLoader;
import com.dallevan.libr.R;
import com.dallevan.libr.ui.TimeAgoFormatter;
import com.dallevan.utils.ui.AlertDialogButtonSizeFragment;

public final class ChangelogDialogFragment extends AlertDialogButtonSizeFragment {

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The WebView is built with the application context rather than the activity.
        WebView webView = new WebView(ApplicationLoader.applicationContext);
        webView.loadUrl("file:///android_asset/html/changelog.html");
        webView.setVerticalScrollBarEnabled(false);

        View container = webView;

        // Create spacing on large screens: LinearLayout with topSpacing
        if (getResources().getBoolean(R.bool.sw600dp)) {
            // The wrapper exists only to carry padding, and the WebView is its only child.
            container = new LinearLayout(getActivity());
            int topSpacing = TimeAgoFormatter.getSpacingPx();
            container.setPadding(0, topSpacing, 0, 0);
            ((LinearLayout) container).addView(webView);
        }

        android.support.v7.app.AlertDialog.Builder dialogBuilder =
                new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.ChangelogDialog);
        // Title, button text and listener are written straight into the builder's parameter
        // holder, which create() applies, just as the setter methods would.
        dialogBuilder.P.mTitle = dialogBuilder.P.mContext.getText(R.string.changelog_dialog_title);
        ChangelogOkListener okListener = new ChangelogOkListener(this);
        dialogBuilder.P.mPositiveButtonText = dialogBuilder.P.mContext.getText(android.R.string.ok);
        dialogBuilder.P.mPositiveButtonListener = okListener;

        return dialogBuilder.setView(container).create();
    }
}
