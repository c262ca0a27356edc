/*
 * Plays short warning and success sounds through two MediaPlayers held in static fields. init
 * creates the players only when sounds are enabled. play does nothing for a player that is null,
 * so disabled or failed sounds are skipped silently. release frees both players and clears the
 * fields, and play stays silent after that until init runs again.
 */
package com.dallevan.libr.ui;

import android.content.Context;
import android.media.MediaPlayer;

import com.crashlytics.android.Crashlytics;
import com.dallevan.libr.R;

public final class SoundPlayer {
    private static MediaPlayer warningPlayer;
    private static MediaPlayer successPlayer;

    /**
     * Only enable or disable sounds based on the Settings.
     */
    public static void init(Context ctx, boolean enabled) {
        // When sounds are disabled, this does nothing: it neither creates new players nor releases
        // existing ones.
        if (enabled) {
            warningPlayer = MediaPlayer.create(ctx, R.raw.warning);
            successPlayer = MediaPlayer.create(ctx, R.raw.success);

            //check for init errors
            if (warningPlayer == null) {
                Crashlytics.logException(new RuntimeException("MediaPlayer.create() returned null when initializing warning.wav.\n" +
                        "Check for compatibility issues."));
            }
            if (successPlayer == null) {
                Crashlytics.logException(new RuntimeException("MediaPlayer.create() returned null when initializing success.wav.\n" +
                        "Check for compatibility issues."));
            }

            if (successPlayer != null) {
                // The success sound plays at half volume on both the left and right channels.
                successPlayer.setVolume(0.5f, 0.5f);
            }
        }
    }

    public static void play(SoundType soundType) {
        MediaPlayer soundPlayer = null;

        switch (soundType) {
            case WARNING:
                soundPlayer = warningPlayer;
                break;
            case SUCCESS:
                soundPlayer = successPlayer;
                break;
            default:
                Crashlytics.logException(new IllegalStateException("Sound \"" + soundType + "\" is unknown"));
                return;
        }

        if (soundPlayer != null) {
            // A sound that is already playing is rewound to the start, not started a second time.
            if (soundPlayer.isPlaying()) {
                soundPlayer.seekTo(0);
            } else {
                soundPlayer.start();
            }
        }
    }

    public static void release() {
        if (warningPlayer != null) {
            warningPlayer.release();
        }

        if (successPlayer != null) {
            successPlayer.release();
        }

        warningPlayer = null;
        successPlayer = null;
    }
}
