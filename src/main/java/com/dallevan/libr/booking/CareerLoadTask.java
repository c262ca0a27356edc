/*
 * Downloads the exam schedule and career pages, parses them into one ExamResultList, rebuilds the
 * local exam tables from it and, when asked, stores mean and credit figures in preferences, all
 * off the UI thread. The task drives its CareerFragment through shared fields. The pull-to-refresh
 * layout and header are set busy in onPreExecute and released in onPostExecute or onCancelled.
 * doInBackground returns either the list or the IOException or NetworkException that stopped it,
 * and onPostExecute picks the UI reaction by the runtime type of that object. Execute it with one
 * Boolean argument that says whether to compute the mean and credits.
 */
package com.dallevan.libr.booking;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dallevan.libr.model.Average;
import com.dallevan.libr.model.ExamEntry;
import com.dallevan.libr.model.ExamGroup;
import com.dallevan.libr.model.ExamSlot;
import com.dallevan.libr.model.BookableSession;
import com.dallevan.libr.model.Grade;
import com.dallevan.libr.model.IntPair;
import com.dallevan.libr.model.PassedExam;
import com.dallevan.libr.model.list.ExamResultList;
import com.dallevan.libr.exception.NetworkException;
import com.dallevan.libr.exception.ValidationException;
import com.dallevan.libr.scraper.PageParser;
import com.dallevan.libr.scraper.WebClient;
import com.dallevan.libr.storage.AppPreferences;
import com.dallevan.libr.storage.ExamsDatabaseHelper;
import com.dallevan.libr.storage.LoginPreferences;
import com.dallevan.libr.ui.ErrorUtils;
import com.dallevan.utils.Validations;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;

final class CareerLoadTask extends AsyncTask<Boolean, Void, Object> {
    final CareerFragment fragment;

    CareerLoadTask(CareerFragment fragment){
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Boolean... params) {
        // params[0] must be a non-null Boolean, because it is unboxed after the download and the
        // database writes.
        return loadCareerData(params);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The layout may not exist yet, so the label and the spinner are only touched when it
        // does; the header label is set before refreshing starts.
        if (fragment.pullToRefreshLayout != null) {
            if (fragment.headerTransformer != null)
                fragment.headerTransformer.mRefreshingLabel = "Controllo degli esami";
            fragment.pullToRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Returns the ExamResultList on success and the IOException or NetworkException on those
     * failures. It returns null only after cancelling because the fragment has no activity; a
     * cancelled task gets onCancelled instead of onPostExecute, so that null never reaches it. Any
     * other exception propagates out of doInBackground.
     */
    private Object loadCareerData(Boolean... calcMeanAndCredits) {
        if (fragment.getActivity() == null)
            cancel(true);
        else
            try {
                ExamResultList result;

                // Both pages are fetched before any parsing or writing, so a network failure on
                // either leaves the database and preferences as they were.
                Document scheduleHtml = WebClient.get2(WebClient.PORTAL + "/auth/studente/Appelli/AppelliF.do?cod_lingua=ita");
                Document careerHtml = WebClient.get2(WebClient.PORTAL + "/auth/studente/Libretto/LibrettoHome.do?cod_lingua=ita");

                List<BookableSession> bookableExamSessions = PageParser.parseBookableSessions(scheduleHtml);
                ArrayList<ExamEntry> examEntries = PageParser.parseExams(careerHtml);
                // The passed count is stored from the career entries alone, before the bookable
                // sessions are merged into the result.
                AppPreferences.updatePassedExamsCount(examEntries);

                result = new ExamResultList(bookableExamSessions, examEntries);

                ExamsDatabaseHelper database = fragment.dataManager;
                ExamsDatabaseHelper.clearExams();

                final SQLiteDatabase db = database.getWritableDatabase();
                // All inserts and updates share one transaction. setTransactionSuccessful is
                // reached only if the loop finishes, so an exception in the middle of the loop
                // makes endTransaction roll every write back.
                db.beginTransaction();
                try {
                    for (ExamEntry exam : result) {
                        ContentValues values = new ContentValues();
                        values.put("subject", exam.name);
                        // The cfu column is filled from the entry's code, the same string that the
                        // fallback mean below parses as the credit count.
                        values.put("cfu", exam.code);
                        values.put("year", Integer.toString(exam.year));

                        // Grade columns and the pass date are set only for passed exams; other
                        // entries leave them out of the row.
                        if (exam instanceof PassedExam) {
                            Grade grade = ((PassedExam) exam).grade;
                            values.put("grade", grade.code);
                            values.put("gradeValue", grade.value);
                            values.put("gradeCode", grade.numericValue);
                            values.put("gradeColor", grade.category);
                            values.put("passedDate", ((PassedExam) exam).date);
                        }

                        // Looks up an existing row by subject name. examId stays -1 when no row
                        // matches, and only the first matching id is used.
                        Cursor cursor = ExamsDatabaseHelper.instance.getReadableDatabase().rawQuery(
                                "SELECT id FROM exams WHERE subject = ?",
                                new String[]{exam.name});
                        long examId = -1L;
                        if (cursor.moveToFirst()) {
                            examId = cursor.getLong(0);
                        }
                        cursor.close();
                        // A new subject is inserted. If the entry is an ExamGroup, each of its
                        // slots becomes a bookableExamSessions row that points back to the new
                        // exam id.
                        if (examId == -1L) {
                            examId = db.insert("exams", null, values);
                            if (exam instanceof ExamGroup) {
                                for (ExamSlot slot : (List<ExamSlot>) ((ExamGroup) exam).items) {
                                    ContentValues sessionValues = new ContentValues();
                                    sessionValues.put("examId", examId);
                                    sessionValues.put("description", slot.notes);
                                    sessionValues.put("date", slot.date);
                                    sessionValues.put("startDate", slot.bookingStart);
                                    sessionValues.put("endDate", slot.bookingEnd);

                                    // Bookable sessions store their details as text, or an empty
                                    // string when there are none; other slots leave the column
                                    // out.
                                    if (slot instanceof BookableSession) {
                                        sessionValues.put("bookingParameters", ((BookableSession) slot).details == null
                                                ? ""
                                                : ((BookableSession) slot).details.toString());
                                    }

                                    db.insert("bookableExamSessions", null, sessionValues);
                                }
                            }
                        } else {
                            // A known subject has its row overwritten with the new values, keyed
                            // by the id that was found; its slots are not inserted again.
                            values.put("id", examId);
                            db.update("exams", values, "id = ?",
                                    new String[]{values.getAsString("id")});
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // Unboxes the caller's flag; the mean and credit work below runs only when it is
                // true.
                final boolean calculateMeanAndCredits = calcMeanAndCredits[0];
                if (calculateMeanAndCredits) {
                    fragment.showHeaderMessage("Controllo della media e dei crediti");

                    Average mean;
                    try {
                        // The mean comes from the career page when parsing succeeds; a
                        // ValidationException switches to the local calculation.
                        mean = PageParser.parseCourseIds(careerHtml);
                    } catch (ValidationException ex) {
                        // The official mean is not available: compute it from the passed exams
                        int totalVotoPesato = 0;
                        int totalExamsCount = 0;
                        int totalCfuAcquisiti = 0;
                        int totalCfuPesati = 0;

                        // Example: passed exams with grade values 30 and 24 and codes "6" and "9"
                        // give totalVotoPesato 54 over 2 exams, an arithmetic mean of 27. They
                        // also give totalCfuPesati 6*30 + 9*24 = 396 over 15 credits, a weighted
                        // mean of 26.4.
                        for (ExamEntry entry : result)
                            if (entry instanceof PassedExam) {
                                int votoPesato = ((PassedExam) entry).grade.value;

                                totalVotoPesato += votoPesato;
                                float cfuAcquisiti = Float.parseFloat(entry.code);
                                // Each running total is cast back to int after the addition, so
                                // any fraction in a credit value is dropped from the sums.
                                totalCfuAcquisiti = (int) (totalCfuAcquisiti + cfuAcquisiti);
                                totalCfuPesati = (int) (totalCfuPesati + cfuAcquisiti * votoPesato);
                                totalExamsCount++;
                            }

                        // With no passed exams both means are 0, as Average keeps a zero mean.
                        mean = totalExamsCount == 0 ? new Average(0, 0) : new Average(
                                (double) totalVotoPesato / totalExamsCount,
                                (double) totalCfuPesati / totalCfuAcquisiti);
                    }

                    // A valid user-set target is used first, and it must then parse as an int;
                    // otherwise the target is result.getTotal().
                    String creditsToEarnPref = AppPreferences.getCreditsToEarn();
                    int creditsToEarn;
                    if (Validations.isValidString(creditsToEarnPref))
                        creditsToEarn = Integer.parseInt(creditsToEarnPref);
                    else
                        creditsToEarn = result.getTotal();


                    // Pairs the credits already earned with the target; they are written below as
                    // first and second.
                    IntPair credits = new IntPair(result.getPassedTotal(), creditsToEarn);

                    SharedPreferences preferences = AppPreferences.getPrefs();

                    // Mean values go through Average.formatter, so the stored strings use its
                    // number format. Both editors use apply, which writes asynchronously.
                    SharedPreferences.Editor editor1 = preferences.edit();
                    editor1.putString("MeanMEAN_30_PREF", Average.formatter.format(mean.mean30Weighted));
                    editor1.putString("MeanMEAN_30_ARITHMETIC_PREF", Average.formatter.format(mean.mean30Arithmetic));
                    editor1.putString("MeanMEAN_110_PREF", Average.formatter.format(mean.weightedScaled));
                    editor1.putString("MeanMEAN_110_ARITHMETIC_PREF", Average.formatter.format(mean.arithmeticScaled));
                    editor1.apply();

                    SharedPreferences.Editor editor2 = preferences.edit();
                    editor2.putString("CreditsEARNED_CREDITS_PREF", Integer.toString(credits.first));
                    editor2.putString("CreditsCREDITS_YOU_SHOULD_EARN_PREF", Integer.toString(credits.second));
                    editor2.apply();
                }

                return result;
            } catch (IOException e) {
                // Failures are logged and returned rather than thrown, so onPostExecute can show
                // the matching message on the UI thread.
                Log.w("CareerFragment", e.getMessage(), e);
                return e;
            } catch (NetworkException e) {
                Log.w("CareerFragment", e.getMessage(), e);
                return e;
            }

        return null;
    }

    @Override
    protected final void onPostExecute(Object examsOrException) {
        super.onPostExecute(examsOrException);
        // The refresh indicator is stopped first, whatever the result.
        if (fragment.pullToRefreshLayout != null) fragment.pullToRefreshLayout.setRefreshComplete();
        // Success marks the user as logged in and records that career data was downloaded at least
        // once. The views are refreshed only if the fragment is still attached, while the
        // callbacks are told of success either way.
        if (examsOrException instanceof ExamResultList) {
            LoginPreferences.setLoggedIn();
            CareerPrefs.setUserEverDownloadedCareerData(true);
            if (fragment.getActivity() != null) {
                fragment.getActivity().invalidateOptionsMenu();
                fragment.showExams((ExamResultList) examsOrException);
                fragment.updateMeanLabels();
            }
            if (fragment.callbacks != null)
                fragment.callbacks.onResult(true);
        } else if (examsOrException instanceof IOException) {
            // An IOException shows the network error. A NetworkException shows an expired session
            // and rebuilds the options menu.
            if (fragment.getActivity() != null) {
                ErrorUtils.showNetworkError(fragment.getActivity(), fragment.getView());
            }
        } else if (examsOrException instanceof NetworkException) {
            if (fragment.getActivity() != null) {
                ErrorUtils.showSessionExpired(fragment.getActivity(), fragment.getView());
                fragment.getActivity().invalidateOptionsMenu();
            }
        } else {
            // Any other result type ends here with an IllegalStateException.
            throw new IllegalStateException("Exception " + examsOrException.getClass() + " is not handled.");
        }
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        // Cancellation skips onPostExecute, so the refresh indicator is released here instead.
        if (fragment.pullToRefreshLayout != null) fragment.pullToRefreshLayout.setRefreshComplete();
    }

}
