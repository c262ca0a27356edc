/*
 * A bookable exam session: a slot with a details map and an entries map, described in Italian
 * text, that can tell where the current time falls against its booking window. Window dates are
 * dd/MM/yyyy strings read with one static format shared by every instance. A window that cannot be
 * parsed is logged and reported as open.
 */
package com.dallevan.libr.model;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public final class BookableSession extends ExamSlot implements Serializable {

    private final String tag = "BookableSession";

    private static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public String subtitle;

    public HashMap details;

    public HashMap entries;

    public String note;

    public BookableSession(String notes, String date,
                           String bookingStart, String bookingEnd, HashMap details) {
        super(date, notes, bookingStart, bookingEnd);
        this.details = details;
        // Starts empty, with an initial capacity of 9.
        this.entries = new HashMap<>(9);
    }

    @Override
    public final String describe() {
        // Time and note are appended only when they are not blank, e.g. "Appello del 12/06/2017,
        // ore 9:00 - Aula 3". The text reads the note field, which the constructor does not set,
        // not the inherited notes.
        StringBuilder description = new StringBuilder("Appello del " + date);
        if (time != null && !time.trim().isEmpty())
            description.append(", ore ").append(time);
        if (note != null && !note.trim().isEmpty())
            description.append(" - ").append(note);
        return description.toString();
    }

    /**
     * Returns the status of the booking process.
     *
     * @return 1 if time is past the booking window,
     * 0 if time is within the booking window
     * -1 if time is before the booking window
     */
    public final int getBookingStatus() {
        final long time = System.currentTimeMillis();
        try {
            final long bookOpen = dateFormat.parse(bookingStart).getTime();
            // The parsed date is the start of the bookingEnd day; adding 86,400,000 ms (one day)
            // keeps that whole day inside the window.
            final long endOfDay = dateFormat.parse(bookingEnd).getTime() + 86_400_000;
            if (time < bookOpen) return -1;
            if (time > endOfDay) return 1;
        } catch (ParseException e) {
            Crashlytics.log(
                    Log.ERROR, tag, "Could not parse the deadline of the examSession \""
                            + this + "\".\n" + e.toString()
                            + "\n Booking starts: " + bookingStart
                            + "\n Booking ends: " + bookingEnd);
        }
        // Reached both when the current time is inside the window and when either date cannot be
        // parsed.
        return 0;
    }

    public final String toString() {
        return describe();
    }

}
