/*
 * Receives the entries map of the bookable session whose book action was tapped.
 */
package com.dallevan.libr.dialogs;

import java.util.HashMap;

/** Implement this interface to register session selection events. */
public interface SessionSelectionListener {
    void onSessionSelected(HashMap entries);
}
