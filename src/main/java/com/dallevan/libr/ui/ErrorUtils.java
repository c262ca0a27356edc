/*
 * Gives the user feedback about errors. showError shakes the given view, vibrates, plays the
 * warning sound, and then shows the message as a snackbar or a toast, or shows nothing, depending
 * on the DisplayMode constant. The public shortcuts pass a fixed message resource in snackbar
 * mode. showSessionExpired also marks the user as logged out, rebuilds the options menu and, 800
 * ms later, fades in the login menu item through LoginMenuRunnable.
 */
package com.dallevan.libr.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.dallevan.libr.R;
import com.dallevan.libr.storage.LoginPreferences;
import com.dallevan.utils.TypefaceHelper;
import com.dallevan.utils.VibrationPatterns;
import com.dallevan.utils.VibratorHolder;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;

/**
 * This is a class that helps dealing with unwanted application behavior, in particular network
 * errors and session expiration.
 */
public final class ErrorUtils {
    /**
     * Loaded once from the first activity that reports an error, then reused for every later
     * shake.
     */
    private static Animation shakeAnimation;

    public static void showNetworkError(Activity activity, View v) {
        showError(activity, v, R.string.general_error_network, null, DisplayMode.CROUTON);
    }

    public static void showSessionExpired(Activity activity, View v) {
        showError(activity, v, R.string.general_error_session_expired, null, DisplayMode.CROUTON);

        // The logout is stored even when activity is null, after showError has already returned
        // early.
        LoginPreferences.setLoggedOut();
        if (activity == null) {
            return;
        }
        activity.invalidateOptionsMenu();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the UI thread.
        new Handler().postDelayed(new LoginMenuRunnable(activity), 800);
    }

    /**
     * For example, a message of "Error: disk full" with a header of "Error:" becomes "Error:\ndisk
     * full". A message that does not start with the header is returned unchanged.
     */
    public static String prefixHeader(String message, String header) {
        if (message.startsWith(header)) {
            return header + '\n' + message.substring(header.length()).trim();
        }
        return message;
    }

    public static void showSessionAlreadyCancelled(Activity activity, View v) {
        showError(activity, v, R.string.general_error_session_already_cancelled, null, DisplayMode.CROUTON);
    }

    public static void showError(Activity activity, View v, int errorRes, String addMessage, int displayMode) {
        // With no activity, the call stack is logged and nothing else happens: no shake, no
        // vibration and no sound.
        if (activity == null) {
            Crashlytics.log(Log.WARN, "ErrorUtils",
                    "Error not notified: context parameter is null\n" + Log.getStackTraceString(new Throwable()));
            return;
        }

        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
        }

        if (shakeAnimation != null && v != null) {
            v.startAnimation(shakeAnimation);
        }

        long[] pattern = VibrationPatterns.getVibrationPattern();
        if (VibratorHolder.vibrator != null) {
            // A repeat index of -1 plays the pattern once.
            VibratorHolder.vibrator.vibrate(pattern, -1);
        }

        SoundPlayer.play(SoundType.WARNING);

        switch (displayMode) {
            // An unknown mode throws only after the shake, vibration and sound have already run.
            default: throw new IllegalStateException("DisplayMode " + displayMode + " does not exist.");

            case DisplayMode.CROUTON:
                // When errorRes is 0, only addMessage is shown, which is null if no extra text was
                // given either.
                String headerMessage = addMessage;
                // put the text of errorRes before the additional message, if any
                if (errorRes != 0) {
                    if (addMessage == null) {
                        headerMessage = activity.getString(errorRes);
                    } else {
                        headerMessage = activity.getString(errorRes) + '\n' + addMessage;
                    }
                }

                Snackbar snackbar = Snackbar.with(activity).text(headerMessage);
                snackbar.textTypeface = TypefaceHelper.boldTypeface;
                snackbar.type = SnackbarType.INFINITY_LINES;

                SnackbarManager.show(snackbar.colorResource(R.color.material_orange_500));
                break;
            case DisplayMode.TOAST:
                // Toast mode ignores addMessage and needs a nonzero errorRes, because getString is
                // called on it directly.
                Toast message = Toast.makeText(activity, activity.getString(errorRes), Toast.LENGTH_SHORT);
                try {
                    TextView messageTextView = (TextView) message.getView().findViewById(android.R.id.message);
                    Resources r = activity.getResources();

                    // getDimension returns pixels; dividing by density turns them back into a
                    // value for setTextSize(float), which reads its argument as sp.
                    messageTextView.setTextSize(r.getDimension(R.dimen._15ssp) / r.getDisplayMetrics().density);
                    messageTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                } catch (ClassCastException | NullPointerException e) {
                    Log.w("ErrorUtils", e.getMessage(), e);
                }
                message.show();
                break;

            // Silent mode still has the shake, vibration and sound that ran above.
            case DisplayMode.SILENT: break;
        }
    }

    /**
     * Plain int constants that are passed as displayMode to showError.
     */
    public static class DisplayMode {
        public static final int SILENT = -1;
        public static final int TOAST = 0;
        public static final int CROUTON = 1;
    }
}
