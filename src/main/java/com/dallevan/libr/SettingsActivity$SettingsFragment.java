package com.dallevan.libr;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.dallevan.libr.dialogs.LoginDialogFragment;
import com.dallevan.libr.ui.SoundPlayer;

/**
 * The host activity must implement SettingsListener, or onAttach fails with ClassCastException.
 */
public class SettingsActivity$SettingsFragment
        extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SettingsListener listener;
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

            // lastAnimation is the baseline for deciding later whether the animation really
            // changed.
            SharedPreferences sharedPrefs = getPreferenceManager().getSharedPreferences();
            //we need to save the animation that is being used right now
            lastAnimation = sharedPrefs.getString("preferences_animation", null);

            //set the summary to the current value of the preferences
            Preference time = findPreference("preferences_animation");
            // Summaries are filled here because the change listener only updates them after a
            // later edit.
            time.setSummary(sharedPrefs.getString("preferences_animation", null));
            time = findPreference("preferences_mean_type");
            time.setSummary(sharedPrefs.getString("preferences_mean_type", null));
        }

    @Override
    public void onResume() {
        // The listener is registered only while resumed and is unregistered in onPause.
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
        // Cleared so that changes arriving after detach are not forwarded to the activity.
        listener = null;
    }

    @SuppressWarnings("deprecation")
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            switch (key) {
                case "preferences_animation":
                    Preference time = findPreference(key);
                    String newAnimation = sharedPreferences.getString(key, null);
                    time.setSummary(newAnimation);
                    // Compared with the value at creation, not the previous edit. Switching away
                    // and back to the original reports changed=false.
                    boolean changed = !newAnimation.equals(lastAnimation);
                    if (listener != null) {
                        listener.onAnimationChanged(changed, changed ? newAnimation : null);
                    }
                    break;
                case "preferences_enable_audio":
                    boolean audioOn = sharedPreferences.getBoolean(key, true);
                    Activity theActivity = getActivity();
                    // Turning audio off releases SoundPlayer; turning it on initialises it again
                    // with the current activity.
                    if (!audioOn) {
                        SoundPlayer.release();
                    } else {
                        SoundPlayer.init(theActivity, true);
                    }
                    break;
                case "preferences_mean_type":
                    time = findPreference(key);
                    time.setSummary(sharedPreferences.getString(key, null));
                    break;
            }
        }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean result;
            // Rows are matched by title resource. The personal-info row opens the login dialog and
            // every other row gets default handling.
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
