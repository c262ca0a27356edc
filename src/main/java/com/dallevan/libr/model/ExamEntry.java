/*
 * Base exam record (name, code, course year) ordered first by kind and then by time. When the two
 * classes differ, ExamGroup entries sort first and PassedExam entries sort last. Same-class pairs,
 * and pairs where neither class is ExamGroup or PassedExam, fall back to comparing course years.
 * Passed exams compare their dd/MM/yyyy dates instead. toString labels each subclass.
 */
package com.dallevan.libr.model;

import com.crashlytics.android.Crashlytics;

import java.io.Serializable;

/**
 * A struct to store exam data.
 */
public class ExamEntry implements Serializable, Comparable {

    public String name, code;

    /**
     * The course year of the exam.
     */
    public int year;

    public ExamEntry() {
    }

    public ExamEntry(String examName, String ects, int year) {
        this.name = examName;
        // The ects argument is stored in code, and the totals in ExamResultList parse it as
        // credits.
        this.code = ects;
        this.year = year;
    }

    /**
     * Throws ClassCastException when the argument is not an ExamEntry.
     */
    public int compareTo(Object another) {
        final int result;
        final ExamEntry entry2 = (ExamEntry) another;
        final Class classType = this.getClass();
        final Class class2 = entry2.getClass();
        if (!classType.equals(class2)) {
            // Example: an ExamGroup against a PassedExam gives -1, and the reverse pair gives 1.
            if (classType.equals(ExamGroup.class)) result = -1;
            else if (classType.equals(PassedExam.class)) result = 1;
            else if (class2.equals(ExamGroup.class)) result = 1;
            else if (class2.equals(PassedExam.class)) result = -1;
            else result = 0;
        } else { // both items are of the same type
            result = 0;
        }
        if (result == 0) {
            int yearComparison = Integer.valueOf(this.year).compareTo(entry2.year);
            // The cast of entry2 relies on it also being a PassedExam, which holds when both
            // objects are PassedExam.
            if (this instanceof PassedExam) {// Use exams dates to increment precision.
                final String date1 = ((PassedExam) this).date;
                final String date2 = ((PassedExam) entry2).date;
                if (date1.length() == 10 && date2.length() == 10) {
                    // The date overrides the year result. It compares the yyyy part, then MM, then
                    // dd, as text: 05/03/2017 against 20/01/2017 has equal years, and "03" is
                    // greater than "01", so the result is positive.
                    yearComparison = date1.substring(6).compareTo(date2.substring(6));
                    if (yearComparison == 0) {
                        yearComparison = date1.substring(3, 5).compareTo(date2.substring(3, 5));
                        if (yearComparison == 0) {
                            yearComparison = date1.substring(0, 2).compareTo(date2.substring(0, 2));
                        }
                    }
                } else {
                    // Dates that are not 10 characters long are logged and the pair compares
                    // equal.
                    Crashlytics.logException(new IllegalStateException("Dates are not valid: " + date1 + ", " + date2 + "."));
                    yearComparison = 0;
                }
            }
            return yearComparison;
        } else {
            return result;
        }
    }

    public String toString() {
        // Labels are picked by runtime type, with the ExamGroup and BookedExam labels checked
        // first.
        if (this instanceof ExamGroup)
            return "Bookable: " + name + " - " + ((ExamGroup) this).getBookables();
        else if (this instanceof BookedExam)
            return "Booked: " + name + " - " + ((BookedExam) this).subjects;
        else if (this instanceof PassedExam)
            return "Passed: " + name + " - " + year + "° anno - " + ((PassedExam) this).grade;
        else
            return name + " - " + year + "° anno.";
    }

}
