/*
 * Background task that stores the given taxes in the taxes table within one transaction. After
 * clearing, it looks up each tax by code. It inserts a new row when no row has that code and
 * updates the found row in place when one does.
 */
package com.dallevan.libr.model.list;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.dallevan.libr.model.Tax;
import com.dallevan.libr.storage.ExamsDatabaseHelper;

import java.util.List;

public final class SaveTaxesTask extends AsyncTask<ExamsDatabaseHelper, Void, Void> {

    final TaxList taxes;

    public SaveTaxesTask(final TaxList taxes) {
        this.taxes = taxes;
    }

    protected final Void doInBackground(ExamsDatabaseHelper... dbHelpers) {
        final ExamsDatabaseHelper dbHelper = dbHelpers[0];

        final List list = taxes;

        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        // The same column name serves both as a value key and in the update's where clause.
        final String thisId = "id";
        try {
            // Clearing runs inside the transaction, so a failed save keeps the old taxes.
            ExamsDatabaseHelper.clearTaxes();
            for (Object item : list) {
                final Tax tax = (Tax) item;
                final ContentValues cv = new ContentValues();
                cv.put("academicYear", tax.academicYear);
                cv.put("description", tax.description);
                cv.put("amount", tax.amount);
                cv.put("deadline", tax.deadline);
                cv.put("code", tax.code);

                // -1 marks "no row with this code"; it is replaced only when the query returns a
                // row.
                long rowID = -1;
                // The lookup reads through the singleton helper's readable database, not through
                // the db handle passed to execute.
                final SQLiteDatabase db_ = ExamsDatabaseHelper.getInstance().getReadableDatabase();
                final String[] args = {tax.code};
                final Cursor cursor = db_.rawQuery("SELECT id FROM taxes WHERE code = ?", args);
                // Only the first matching id is used, even if several rows share the code.
                if (cursor.moveToFirst()) { // Take first column of the result.
                    rowID = cursor.getLong(0);
                }
                // The cursor is closed on every iteration, before the write.
                cursor.close();

                if (rowID == -1) {
                    db.insert("taxes", null, cv);
                } else {
                    // Putting the found id into the values makes the update keep the row's id. The
                    // where argument is read back from the values as a string.
                    cv.put(thisId, rowID);
                    final String[] whereArgs = {cv.getAsString(thisId)};
                    db.update("taxes", cv, "id = ?", whereArgs);
                }
            }
            // The clear, inserts and updates are committed together only when the loop ends
            // without throwing.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return null;
    }

}
