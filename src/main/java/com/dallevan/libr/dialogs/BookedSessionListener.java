package com.dallevan.libr.dialogs;

import java.util.HashMap;

/**
 * Activities hosting a {@link BookedSessionDialogFragment} must
 * implement this interface in order to get notified about user's actions.
 */
public interface BookedSessionListener {

    /**
     * The user requested to cancel his session.
     */
    void onSessionCancelled(HashMap attachments);

    /**
     * There has been an error while preparing the cancellation of the session.
     */
    void onSessionError();
}
