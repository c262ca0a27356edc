/*
 * Draws attention to the login menu item by running a one-second fade animation on its view when
 * the empty homepage's login instruction is tapped. Nothing happens if the fragment is detached or
 * the item has no view.
 */
package com.dallevan.libr.booking;

import android.app.Activity;
import android.view.View;

import com.dallevan.libr.R;
import com.dallevan.utils.ui.animation.ViewFadeAnimator;

final class LoginClickListener implements View.OnClickListener {

    final EmptyHomepageFragment fragment;

    LoginClickListener(EmptyHomepageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            View target = activity.findViewById(R.id.menu_item_login);
            if (target != null) {
                ViewFadeAnimator.createAnimator(target, 1000).start();
            }
        }
    }
}
