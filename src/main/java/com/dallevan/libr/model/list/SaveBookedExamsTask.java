/*
 * Background task that replaces the stored booked sessions with the given list. Inside one
 * transaction on the helper passed to execute, it clears the table and inserts one row per
 * session. Professor and room go through the ExamInfo getters, so "-" or empty values are stored
 * as the Italian placeholder text. Cancelation parameters are stored as the map's toString, or as
 * an empty string when absent.
 */
package com.dallevan.libr.model.list;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.dallevan.libr.model.ExamSession;
import com.dallevan.libr.storage.ExamsDatabaseHelper;

import java.util.List;

public final class SaveBookedExamsTask extends AsyncTask<ExamsDatabaseHelper, Void, Void> {

    final CurrentExamList exams;

    public SaveBookedExamsTask(CurrentExamList exams) {
        this.exams = exams;
    }

    protected final Void doInBackground(ExamsDatabaseHelper... dbHelpers) {
        // Only the first helper is used, so execute needs at least one.
        final ExamsDatabaseHelper dbHelper = dbHelpers[0];
        final List list = exams;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The clearing and all inserts share one transaction, which commits only if
        // setTransactionSuccessful is reached.
        db.beginTransaction();
        try {
            ExamsDatabaseHelper.clearBookedSessions();
            for (Object item : list) {
                final ExamSession examSession = (ExamSession) item;
                final ContentValues cv = new ContentValues();
                // getSubject throws on a null subject, which leaves before
                // setTransactionSuccessful is reached.
                cv.put("subject", examSession.getSubject());
                cv.put("professor", examSession.getProfessor());
                cv.put("date", examSession.date);
                cv.put("time", examSession.time);
                cv.put("room", examSession.getRoom());
                cv.put("bookingNumber", examSession.bookingNumber);
                final String parameters =
                        examSession.cancelationParameters == null ? "" : examSession.cancelationParameters.toString();
                cv.put("cancelationParameters", parameters); // To cancel the booking (hashmap with parameters)
                db.insert("bookedExamSessions", null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            // Ending the transaction in finally commits when it was marked successful and rolls
            // back otherwise.
            db.endTransaction();
        }
        return null;
    }

}
