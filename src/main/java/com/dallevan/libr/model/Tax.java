package com.dallevan.libr.model;

import com.crashlytics.android.Crashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class Tax implements Comparable {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public String academicYear, description, amount, deadline, code;

    /**
     * Throws if invoked, so every Tax is built with all fields.
     */
    private Tax() {
        throw new AssertionError("Empty initialization shall not happen");
    }

    public Tax(final String academicYear, final String description, final String amount,
               final String deadline, final String code) {
        this.academicYear = academicYear;
        this.description = description;
        this.amount = amount;
        this.deadline = deadline;
        this.code = code;
    }

    /**
     * Orders by deadline day; a null deadline on this side compares equal, and deadlines that
     * cannot be parsed compare as text.
     */
    public final int compareTo(final Object another) {
        final Tax tax2 = (Tax) another;
        if (deadline == null)
            return 0;
        // A format of its own: taxes are sorted in background tasks while the list shows them.
        final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        try {
            return format.parse(deadline).compareTo(format.parse(tax2.deadline));
        } catch (ParseException e) {
            return deadline.compareTo(tax2.deadline);
        }
    }

    /**
     * Parsing yields midnight at the start of the deadline day, so a tax counts as expired from
     * then on. Deadlines that cannot be parsed are logged and count as not expired.
     */
    public final boolean isExpired() {
        boolean expired = false;
        try {
            long currentTimestamp = System.currentTimeMillis();
            if (currentTimestamp > dateFormat.parse(this.deadline ).getTime()) expired = true;
        } catch (ParseException e) {
            Crashlytics.logException(new IllegalStateException("Deadline not parsable for tax: " + this));
        }
        return expired;
    }

    public final String toString() {
        return this.description + " - "
                + "Deadline: " + this.deadline;
    }

}
