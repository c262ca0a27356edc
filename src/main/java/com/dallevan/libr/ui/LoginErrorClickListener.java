/*
 * Click handler that sends the user to the portal's home page in whatever app handles a view
 * intent.
 */
package com.dallevan.libr.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dallevan.libr.scraper.WebClient;

/**
 * Opens the portal in a browser, where a login error can be looked into.
 */
public class LoginErrorClickListener implements View.OnClickListener {
    final Activity activity;

    public LoginErrorClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The address is WebClient's portal base with the home page path appended, started from
        // the stored activity.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WebClient.PORTAL + "/Home.do")));
    }
}
