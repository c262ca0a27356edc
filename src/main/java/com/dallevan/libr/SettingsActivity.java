package com.dallevan.libr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.o;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.dallevan.libr.dialogs.LoginListener;
import com.dallevan.utils.SwipeGestureListener;
import com.dallevan.utils.SwipeListener;

/**
 * Settings host. It keeps the fragment's animation choice so it can be passed back to the parent
 * activity when navigating up.
 */
public class SettingsActivity extends o
        implements SettingsListener, LoginListener, SwipeListener {

    private GestureDetector gestureDetector;

    private boolean animationChanged;
    private String pendingAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.a_2 supportActionBar = c().a();
        supportActionBar.a();
        supportActionBar.a(true);

        gestureDetector = new GestureDetector(this, new SwipeGestureListener(this));

        // Restores the pending animation choice after recreation. The keys must match the ones
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            animationChanged = savedInstanceState.getBoolean(
                    "SettingsActivityANIMATION_CHANGED_KEY", false);
            pendingAnimation = savedInstanceState.getString("SettingsActivityANIMATION_TO_CHANGE_KEY",
                    null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("SettingsActivityANIMATION_CHANGED_KEY", animationChanged);
        outState.putString("SettingsActivityANIMATION_TO_CHANGE_KEY", pendingAnimation);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean wasItemHandled;
        switch (item.getItemId()) {
            case android.R.id.home:
                returnToMain(false);
                wasItemHandled = true;
                break;
            default:
                wasItemHandled = super.onOptionsItemSelected(item);
        }
        return wasItemHandled;
    }

    /**
     * Builds the parent intent and navigates up. With askForLogin the parent gets both the login
     * and the IO-exception-notice extras; otherwise the login extra is explicitly false.
     */
    private void returnToMain(boolean askForLogin) {
        Intent intent = NavUtils.getParentActivityIntent(this);

        // The animation extra is added only when the choice differs from the value at fragment
        // creation. pendingAnimation is null otherwise.
        if (animationChanged) {
            intent.putExtra("VIEW_PAGER_ANIMATION_EXTRA", pendingAnimation);
        }
        if (askForLogin) {
            intent.putExtra("MainActivitySHOULD_LOGIN_EXTRA", true);
            intent.putExtra("MainActivitySHOULD_NOTIFY_IO_EXCEPTION_EXTRA", true);
        } else {
            intent.putExtra("MainActivitySHOULD_LOGIN_EXTRA", false);
        }

        //set the flags only when nothing has to be passed back to the parent
        if (!animationChanged && !askForLogin) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        NavUtils.navigateUpTo(this, intent);
        // Same close transition as onBackPressed, so both ways out look alike.
        overridePendingTransition(R.anim.activity_in_close, R.anim.activity_out_close);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_in_close, R.anim.activity_out_close);
    }


    @Override
    public final void onLoginRequested(boolean okPressed) {
        // Always returns to the parent asking for login, whatever okPressed holds.
        returnToMain(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        if (gestureDetector != null) {
            // A gesture counts as consumed only on ACTION_UP, so down and move events always reach
            // the normal dispatch and child views.
            result = gestureDetector.onTouchEvent(ev)
                    && ev.getActionMasked() == MotionEvent.ACTION_UP;

        } else {
            Log.w("SettingsActivity", "Could not handle intercept the touch event " + ev +
                    " because mGestureDetector is null");
            result = false;
        }
        //fall back to the normal dispatch when the gesture was not consumed
        if (!result) {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    @Override
    public final boolean onSwipe(int direction) {
        boolean gestureHandled = false;
        switch (direction) {
            case 1:
                returnToMain(false);
                gestureHandled = true;
                break;
        }
        return gestureHandled;
    }

    @Override
    public final void onAnimationChanged(boolean changed, String newAnim) {
        // Called by the settings fragment. newAnim is null whenever changed is false.
        animationChanged = changed;
        pendingAnimation = newAnim;
    }
}
