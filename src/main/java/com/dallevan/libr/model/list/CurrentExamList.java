package com.dallevan.libr.model.list;

import com.dallevan.libr.model.ExamSession;
import com.dallevan.libr.storage.ExamsDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;

public final class CurrentExamList extends ArrayList<ExamSession> {

    public CurrentExamList(int length) {
        super(length);
    }

    /**
     * Retrieves the current list of booked sessions from the database.
     *
     * @return the current list of booked sessions.
     */
    public static CurrentExamList getCurrent() {
        // The cast assumes the helper returns a CurrentExamList; any other list type throws
        // ClassCastException.
        CurrentExamList sessions = (CurrentExamList) ExamsDatabaseHelper.getBookedSessions();
        // The query orders the dates as text; they are sorted by day as on download.
        Collections.sort(sessions);
        return sessions;
    }

}
