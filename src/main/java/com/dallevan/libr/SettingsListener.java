/*
 * Callback that the settings fragment uses to report animation preference changes.
 */
package com.dallevan.libr;

interface SettingsListener {
    void onAnimationChanged(boolean changed, String newAnimation);
}
