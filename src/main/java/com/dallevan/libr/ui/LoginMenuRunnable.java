/*
 * Posted with a delay by showSessionExpired; when it runs, it looks up the login menu item in the
 * activity and fades it in only if that view is found.
 */
package com.dallevan.libr.ui;

import android.app.Activity;
import android.view.View;

import com.dallevan.libr.R;

final class LoginMenuRunnable implements Runnable {
    final Activity activity;

    LoginMenuRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        View loginView = activity.findViewById(R.id.menu_item_login);
        if (loginView != null) {
            ViewAnimations.fadeIn(loginView);
        }
    }
}
