/*
 * Forwards a tap on a bookable session's book action to the adapter's listener, which is the
 * activity passed in showSessions, along with that session's entries.
 */
package com.dallevan.libr.dialogs;

import android.view.View;

import com.dallevan.libr.model.BookableSession;

final class SessionRowClickListener implements View.OnClickListener {
    final SessionListAdapter adapter;
    final BookableSession session;

    SessionRowClickListener(SessionListAdapter adapter, BookableSession session) {
        this.adapter = adapter;
        this.session = session;
    }

    @Override public final void onClick(View v) {
        adapter.listener.onSessionSelected(session.entries);
    }
}
