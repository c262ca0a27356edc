/*
 * An exam date with notes and a booking window given as two strings, with Italian text for the
 * date and the window.
 */
package com.dallevan.libr.model;

public class ExamSlot extends ExamInfo {

    public String bookingStart, bookingEnd;

    public String notes;

    /**
     * Only the date reaches ExamInfo, so time, professor and room stay null.
     */
    public ExamSlot(String date, String notes, String bookingStart, String bookingEnd) {
        super(date);
        this.notes = notes;
        this.bookingStart = bookingStart;
        this.bookingEnd = bookingEnd;
    }

    public String describe() {
        return "Appello del " + date;
    }

    public final String getBookingWindow() {
        return "Prenotazioni possibili dal " + bookingStart + " al " + bookingEnd;
    }

}
