/*
 * List of exam entries, passed and not, with credit totals. The merging constructor starts from
 * the passed exams. Each provider entry that matches a passed exam by name takes that exam's code
 * and year and replaces it in the list. The list is then sorted by ExamEntry order. Totals parse
 * each code as a float number of credits.
 */
package com.dallevan.libr.model.list;

import com.crashlytics.android.Crashlytics;
import com.dallevan.libr.model.ExamEntry;
import com.dallevan.libr.model.PassedExam;
import com.dallevan.libr.storage.ExamsDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ExamResultList extends ArrayList<ExamEntry> { // to display results and unpassed exams

    public ExamResultList() {
        super(21);
    }

    /**
     * Uses the default capacity, unlike the empty form.
     */
    public ExamResultList(final List fromProvider, final List passedExams) {

        addAll(passedExams);

        for (Object itemToSet : fromProvider)
            for (Object passedItem : passedExams)
                if (((ExamEntry) itemToSet).name.equals(((ExamEntry) passedItem).name)) {
                    ((ExamEntry) itemToSet).code = ((ExamEntry) passedItem).code;
                    ((ExamEntry) itemToSet).year = ((ExamEntry) passedItem).year;
                    // ExamEntry does not override equals, so this removes that same passed object.
                    remove(passedItem);
                    // The position does not matter, since the sort below reorders the list.
                    add(0, (ExamEntry) itemToSet);
                    // Only the first passed exam with the same name is replaced. Provider entries
                    // with no match are not added at all.
                    break;
                }

        Collections.sort(this);

    }

    /**
     * Retrieves a sorted list of exams from the database.
     *
     * @return the sorted list of exams.
     */
    public static ExamResultList loadSorted() {
        // The cast assumes the helper returns an ExamResultList.
        ExamResultList list = (ExamResultList) ExamsDatabaseHelper.getExams();
        Collections.sort(list);
        return list;
    }

    /** Get the current total number of passed exams credit points. */
    public final int getPassedTotal() {
        float counter = 0;
        for (ExamEntry exam : this) {
            if (!(exam instanceof PassedExam)) continue; // The list also contains unpassed exams.
            try {
                // Example: codes "6" and "9" add up to 15.
                counter += Float.parseFloat(exam.code);
            } catch (NumberFormatException nfe) {
                Crashlytics.logException(new IllegalStateException("Exception " + nfe + " when parsing " + exam.code));
                // A single unparsable code makes the whole total 0.
                counter = 0;
                break;
            }
        }
        return (int) counter;
    }

    /** Get the current total number of exams credit points. */
    public final int getTotal() {
        // Unlike getPassedTotal, every entry counts here, passed or not.
        float counter = 0;
        for (ExamEntry exam : this) {
            try {
                counter += Float.parseFloat(exam.code);
            } catch (NumberFormatException nfe) {
                Crashlytics.logException(new IllegalStateException("Exception " + nfe + " when parsing " + exam.code));
                counter = 0;
                break;
            }
        }
        return (int) counter;
    }

}
