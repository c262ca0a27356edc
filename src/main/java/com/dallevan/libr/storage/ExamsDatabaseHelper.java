/*
 * Caches a student's exams, bookable and booked exam sessions, and taxes in a local SQLite
 * database. A single helper is created by getOrCreate, and every static clear and get method uses
 * the instance field directly, so getOrCreate must have run first. getExams rebuilds model objects
 * row by row. A row with no grade becomes an ExamEntry, or an ExamGroup when bookable sessions are
 * stored under its id; a row with a grade becomes a PassedExam. Parameter maps are stored as text
 * in HashMap.toString form and parsed back by deserializeHashMap. Any schema version change drops
 * all four tables and recreates them empty.
 */
package com.dallevan.libr.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.crashlytics.android.Crashlytics;
import com.dallevan.libr.model.BookableSession;
import com.dallevan.libr.model.ExamEntry;
import com.dallevan.libr.model.ExamGroup;
import com.dallevan.libr.model.ExamSession;
import com.dallevan.libr.model.Grade;
import com.dallevan.libr.model.OpenSlot;
import com.dallevan.libr.model.PassedExam;
import com.dallevan.libr.model.Tax;
import com.dallevan.libr.model.list.CurrentExamList;
import com.dallevan.libr.model.list.ExamResultList;
import com.dallevan.libr.model.list.TaxList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ExamsDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Assigned only by getOrCreate; it stays null until that has been called.
     */
    public static ExamsDatabaseHelper instance;

    /**
     * Returns null if getOrCreate has not yet been called.
     */
    public static ExamsDatabaseHelper getInstance() {
        return instance;
    }

    public static ExamsDatabaseHelper getOrCreate(Context ctx) {
        if (instance == null) {
            // The application context is used because this helper lives in a static field and must
            // not keep an activity alive.
            instance = new ExamsDatabaseHelper(ctx.getApplicationContext());
        }
        return instance;
    }

    private ExamsDatabaseHelper(Context ctx) {
        // Schema version 5; opening a database stored under any other version triggers onUpgrade.
        super(ctx.getApplicationContext(), "examsDatabase", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The readers below fetch columns by position, so column order in these statements
        // matters. In exams, for example, index 0 is id and index 8 is passedDate.
        db.execSQL("CREATE TABLE bookableExamSessions ( id INTEGER PRIMARY KEY, examId INTEGER, description TEXT, date TEXT, startDate TEXT, endDate TEXT, bookingParameters TEXT )");
        db.execSQL("CREATE TABLE exams ( id INTEGER PRIMARY KEY, subject TEXT, cfu TEXT, year INTEGER, grade TEXT, " +
                "gradeValue INTEGER, gradeCode INTEGER, gradeColor INTEGER, passedDate TEXT )");
        db.execSQL("CREATE TABLE bookedExamSessions ( id INTEGER PRIMARY KEY, subject TEXT, professor TEXT, date TEXT, " +
                "time TEXT, room TEXT, bookingNumber TEXT, cancelationParameters TEXT )");
        db.execSQL("CREATE TABLE taxes ( id INTEGER PRIMARY KEY, academicYear TEXT, description TEXT, amount TEXT, deadline TEXT, code TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration is done; every stored row is discarded before the schema is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS bookableExamSessions");
        db.execSQL("DROP TABLE IF EXISTS exams");
        db.execSQL("DROP TABLE IF EXISTS bookedExamSessions");
        db.execSQL("DROP TABLE IF EXISTS taxes");

        onCreate(db);
    }

    /**
     * Strips the first and last characters, splits on commas, trims each element and splits it at
     * its first '='. For example, "{a=1, b=x=y}" gives a→1 and b→x=y. Null or empty input returns
     * null, "{}" returns an empty map, and an element without '=' makes substring throw, which is
     * logged and then rethrown.
     */
    private static HashMap deserializeHashMap(String serializedHashMap) {
        HashMap<String, String> bookingParameters = null;
        if (serializedHashMap != null && !serializedHashMap.isEmpty()) {
            try {
                serializedHashMap = serializedHashMap.substring(1, serializedHashMap.length() - 1);
                if (serializedHashMap.isEmpty()) {
                    bookingParameters = new HashMap<>();
                } else {
                    String[] elements = serializedHashMap.split(",");
                    bookingParameters = new HashMap<>(elements.length);
                    for (String element : elements) {
                        element = element.trim();
                        String name = element.substring(0, element.indexOf("="));
                        String value = element.substring(element.indexOf("=") + 1);
                        bookingParameters.put(name, value);
                    }
                }
            } catch (Exception e) {
                Crashlytics.logException(new IllegalStateException("Exception " + e +
                        " in DBHelper.deserializeHashMapFromCursor()  with serializedHashMap: " + serializedHashMap));
                throw e;
            }
        }
        return bookingParameters;
    }

    public static void clearExams() {
        // Only exam rows and their bookable sessions are cleared; booked sessions and taxes have
        // their own clear methods.
        instance.getWritableDatabase().execSQL("DELETE FROM exams");
        instance.getWritableDatabase().execSQL("DELETE FROM bookableExamSessions");
    }

    public static List getExams() {
        SQLiteDatabase db = instance.getReadableDatabase();
        List results = new ExamResultList();

        Cursor c = db.rawQuery("SELECT * FROM exams", null);
        if (c.moveToFirst()) {
            do {
                // The id is read as a string so it can be passed straight in as the bind argument
                // of the session query.
                String id = c.getString(0);
                String subject = c.getString(1);
                String cfu = c.getString(2);
                int year = c.getInt(3);
                String gradeText = c.getString(4);
                int gradeVal = c.getInt(5);
                int gradeCode = c.getInt(6);
                int gradeColor = c.getInt(7);
                String date = c.getString(8);
                // A null or empty grade marks an exam that has not been passed, which is the only
                // case where sessions are looked up.
                if (gradeText == null || gradeText.isEmpty()) {
                    //Read bookable exam sessions from db
                    List bookableExamSessions = new ArrayList();
                    SQLiteDatabase dbSessions = instance.getReadableDatabase();
                    // A separate cursor is opened for each ungraded exam, filtered by examId, and
                    // closed before the outer loop moves on.
                    Cursor sessions = dbSessions.rawQuery("SELECT * FROM bookableExamSessions WHERE examId = ?", new String[]{id});
                    if (sessions.moveToFirst()) {
                        do {
                            String description = sessions.getString(2);
                            String examDate = sessions.getString(3);
                            String startDate = sessions.getString(4);
                            String endDate = sessions.getString(5);
                            HashMap bookingParameters = deserializeHashMap(sessions.getString(6));
                            // The parameters decide the session type: null parameters give an
                            // OpenSlot, while any map, including an empty one from "{}", gives a
                            // BookableSession.
                            if (bookingParameters != null) {
                                bookableExamSessions.add(new BookableSession(description, examDate, startDate, endDate, bookingParameters));
                            } else {
                                bookableExamSessions.add(new OpenSlot(examDate, description, startDate, endDate));
                            }
                        } while (sessions.moveToNext());
                    }
                    sessions.close();
                    // An ungraded exam with no stored sessions becomes a plain ExamEntry;
                    // otherwise its sessions are grouped into an ExamGroup.
                    if (bookableExamSessions.isEmpty()) {
                        results.add(new ExamEntry(subject, cfu, year));
                    } else {
                        results.add(new ExamGroup(subject, cfu, year, bookableExamSessions));
                    }
                } else {
                    /**
                     * Because the bookableExamSessions list is constructed ONLY for exams that have missing
                     * grades, passed exams do not have any Bookable session
                     */
                    results.add(new PassedExam(subject, cfu, year, date, new Grade(gradeText, gradeVal, gradeCode, gradeColor)));
                }
            } while (c.moveToNext());
        }
        c.close();

        return results;
    }

    public static void clearBookedSessions() {
        instance.getWritableDatabase().execSQL("DELETE FROM bookedExamSessions");
    }

    public static List getBookedSessions() {
        SQLiteDatabase db = instance.getReadableDatabase();
        // date is a TEXT column, so rows are sorted as strings, not as calendar dates.
        Cursor c = db.rawQuery("SELECT * FROM bookedExamSessions ORDER BY date", null);
        List results = new CurrentExamList(3);

        if (c.moveToFirst()) {
            do {
                // Columns 1 to 6 are subject, professor, date, time, room and bookingNumber. The
                // cancelation parameters in column 7 may deserialize to null.
                results.add(new ExamSession(c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6),
                        deserializeHashMap(c.getString(7))));
            } while (c.moveToNext());
        }
        c.close();
        return results;
    }

    public static void clearTaxes() {
        instance.getWritableDatabase().execSQL("DELETE FROM taxes");
    }

    public static List getTaxes() {
        SQLiteDatabase db = instance.getReadableDatabase();
        // deadline is TEXT as well, so taxes are sorted by the string order of their deadlines.
        Cursor c = db.rawQuery("SELECT * FROM taxes ORDER BY deadline", null);
        List taxes = new TaxList(2);

        if (c.moveToFirst()) {
            do {
                // Columns 1 to 5 are passed in table order: academicYear, description, amount,
                // deadline, code.
                Tax tax = new Tax(c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5));
                taxes.add(tax);
            } while (c.moveToNext());
        }
        c.close();
        return taxes;
    }
}
