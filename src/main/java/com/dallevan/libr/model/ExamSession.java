package com.dallevan.libr.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * Sessions order by day, then by time compared as text.
 */
public final class ExamSession extends ExamInfo implements Serializable, Comparable {

    private String subject;

    public String bookingNumber;

    public HashMap cancelationParameters; // to cancel the booking

    public HashMap attachments;

    public ExamSession(final String subject, final String professor,
                       final String date, final String time, final String room,
                       final String bookingNumber, final HashMap cancelationParameters) {
        super(date, time, professor, room);
        this.subject = subject;
        this.bookingNumber = bookingNumber;
        this.cancelationParameters = cancelationParameters;
        this.attachments = new HashMap<>(10);
    }

    /**
     * Throws instead of returning null, so callers never get a null subject.
     */
    public final String getSubject() {
        if (subject == null)
            throw new IllegalStateException("Subject cannot be null");
        return subject;
    }

    /**
     * True only when the map exists and has at least one entry.
     */
    public final boolean hasCancelationParameters() {
        return this.cancelationParameters != null && !this.cancelationParameters.isEmpty();
    }

    /**
     * Dates are compared as days (as text where they cannot be parsed), times as text. A null
     * date or time on this instance makes that step compare equal.
     */
    public final int compareTo(final Object another) {
        final int result;
        final ExamSession session = (ExamSession) another;
        if (date != null) {
            // A format each call: sessions are sorted on the main thread and in background tasks.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            int comparison;
            try {
                comparison = dateFormat.parse(date).compareTo(dateFormat.parse(session.date));
            } catch (ParseException e) {
                comparison = date.compareTo(session.date);
            }
            if (comparison != 0) {
                result = comparison;
            } else {
                if (time != null) {
                    result = time.compareTo(session.time);
                } else {
                    result = 0;
                }
            }
        } else {
            result = 0;
        }
        return result;
    }

}
