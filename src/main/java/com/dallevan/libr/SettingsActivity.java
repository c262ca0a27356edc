/*
 * Hosts the settings screen and returns to the parent activity with extras that describe what
 * changed. The nested SettingsFragment loads the preference XML, shows current values as summaries
 * and reports animation changes to the activity through SettingsListener. The activity keeps that
 * flag and the new animation name across recreation in its saved state. The up button, a handled
 * swipe and onLoginRequested all go through returnToMain, which builds the parent intent and adds
 * the animation and login extras. Touch events go first to a GestureDetector built with a
 * SwipeGestureListener on this activity, and reach normal dispatch when the gesture is not
 * consumed.
 */
package com.dallevan.libr;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.dallevan.libr.dialogs.LoginDialogFragment;
import com.dallevan.libr.dialogs.LoginListener;
import com.dallevan.libr.ui.SoundPlayer;
import com.dallevan.utils.SwipeGestureListener;
import com.dallevan.utils.SwipeListener;

public class SettingsActivity extends AppCompatActivity
        implements SettingsListener, LoginListener, SwipeListener {

    /**
     * Created in onCreate; while it is null, dispatchTouchEvent logs a warning and uses normal
     * dispatch.
     */
    private GestureDetector gestureDetector;

    /**
     * True when the animation preference differs from the value the fragment read when it was
     * created; only then does returnToMain pass pendingAnimation to the parent.
     */
    private boolean animationChanged;
    /**
     * Animation name to send back to the parent, or null when there is no change, as last set by
     * onAnimationChanged.
     */
    private String pendingAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.show();
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        gestureDetector = new GestureDetector(this, new SwipeGestureListener(this));

        // Restores a change made before recreation, such as a rotation, so it is still passed
        // back; on first creation the fields keep false and null.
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
        // These keys must match the ones read in onCreate, or the restored values fall back to
        // false and null.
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

    private void returnToMain(boolean askForLogin) {
        // The parent is resolved from the parent activity declared for this activity in the
        // manifest.
        Intent intent = NavUtils.getParentActivityIntent(this);

        // The animation extra is written only after a change, so a parent can tell "no change"
        // from its absence.
        if (animationChanged) {
            intent.putExtra("VIEW_PAGER_ANIMATION_EXTRA", pendingAnimation);
        }
        // A login request sets both login extras to true; otherwise only the login extra is
        // written, as false.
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
        // The same closing transition is applied in onBackPressed, so leaving by up, swipe, login
        // or back animates alike.
        overridePendingTransition(R.anim.activity_in_close, R.anim.activity_out_close);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_in_close, R.anim.activity_out_close);
    }


    @Override
    public final void onLoginRequested(boolean okPressed) {
        returnToMain(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        if (gestureDetector != null) {
            // A gesture counts as consumed only when the detector handled it and the event is
            // ACTION_UP; handled down and move events still go through normal dispatch.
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
        animationChanged = changed;
        pendingAnimation = newAnim;
    }

    /**
     * Preference screen built from R.xml.preferences. It must be attached to an activity that
     * implements SettingsListener, because onAttach casts the activity and throws
     * ClassCastException otherwise.
     */
    public static class SettingsFragment
            extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        private SettingsListener listener;
        /**
         * Animation value read at fragment creation; every later change is compared with this
         * value, not with the previous change.
         */
        private String lastAnimation;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            listener = (SettingsListener) activity;
        }

        @SuppressWarnings("deprecation")
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                addPreferencesFromResource(R.xml.preferences);

                SharedPreferences sharedPrefs = getPreferenceManager().getSharedPreferences();
                //we need to save the animation that is being used right now
                lastAnimation = sharedPrefs.getString("preferences_animation", null);

                //set the summary to the current value of the preferences
                Preference preference = findPreference("preferences_animation");
                // Summaries show the stored string as it is; when a key has no stored value, the
                // summary is null.
                preference.setSummary(sharedPrefs.getString("preferences_animation", null));
                preference = findPreference("preferences_mean_type");
                preference.setSummary(sharedPrefs.getString("preferences_mean_type", null));
            }

        @Override
        public void onResume() {
            super.onResume();
                //noinspection deprecation
                getPreferenceScreen().getSharedPreferences()
                        .registerOnSharedPreferenceChangeListener(this);
            }

        @Override
        public void onPause() {
            super.onPause();
                //noinspection deprecation
                getPreferenceScreen().getSharedPreferences()
                        .unregisterOnSharedPreferenceChangeListener(this);
            }

        @Override
        public void onDetach() {
            super.onDetach();
            // Cleared on detach; onSharedPreferenceChanged checks for null before calling it.
            listener = null;
        }

        @SuppressWarnings("deprecation")
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                switch (key) {
                    case "preferences_animation":
                        Preference preference = findPreference(key);
                        String newAnimation = sharedPreferences.getString(key, null);
                        preference.setSummary(newAnimation);
                        // Example: created with animation A, the user picks B and then A again;
                        // the first change reports (true, B) and the second reports (false, null).
                        boolean changed = !newAnimation.equals(lastAnimation);
                        if (listener != null) {
                            listener.onAnimationChanged(changed, changed ? newAnimation : null);
                        }
                        break;
                    case "preferences_enable_audio":
                        // Defaults to true when the key is absent. Turning audio off releases
                        // SoundPlayer, and turning it on initializes it again with the host
                        // activity.
                        boolean audioOn = sharedPreferences.getBoolean(key, true);
                        Activity theActivity = getActivity();
                        if (!audioOn) {
                            SoundPlayer.release();
                        } else {
                            SoundPlayer.init(theActivity, true);
                        }
                        break;
                    case "preferences_mean_type":
                        preference = findPreference(key);
                        preference.setSummary(sharedPreferences.getString(key, null));
                        break;
                }
            }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            boolean result;
                // Preferences are matched by their title resource, so the personal info entry
                // opens the login dialog and every other entry gets default handling.
                switch (preference.getTitleRes()) {
                    case R.string.settings_personal_info_label:
                        new LoginDialogFragment().show(getFragmentManager(), "LoginDialogFragment");
                        result = true;
                        break;
                    default:
                        result = super.onPreferenceTreeClick(preferenceScreen, preference);
                }
                return result;
            }
    }
}
