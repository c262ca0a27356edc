/*
 * Exam entry for a booked exam, holding its list of subjects.
 */
package com.dallevan.libr.model;

import java.util.List;

public final class BookedExam extends ExamEntry {

    List subjects;

}
