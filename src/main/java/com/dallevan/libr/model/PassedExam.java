/*
 * A passed exam with its date and its Grade. One constructor builds the Grade from a code, and the
 * other takes one ready-made.
 */
package com.dallevan.libr.model;

public class PassedExam extends ExamEntry {

    public Grade grade;

    public String date;

    public PassedExam(String examName, String ects, int year, String date, String grade) {
        super(examName, ects, year);
        // ExamEntry.compareTo orders by this date only when it is exactly 10 characters long, as
        // in dd/MM/yyyy.
        this.date = date;
        this.grade = new Grade(grade);
    }

    public PassedExam(String examName, String ects, int year, String date, Grade grade) {
        super(examName, ects, year);
        this.date = date;
        this.grade = grade;
    }

}
