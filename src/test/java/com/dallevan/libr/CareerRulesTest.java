/*
 * Checks, without the portal, how a grade code becomes its value, marker and colour category, and
 * how ExamResultList orders a career merged with scheduled exams.
 */
package com.dallevan.libr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallevan.libr.model.ExamEntry;
import com.dallevan.libr.model.ExamGroup;
import com.dallevan.libr.model.Grade;
import com.dallevan.libr.model.GradeCategory;
import com.dallevan.libr.model.PassedExam;
import com.dallevan.libr.model.list.ExamResultList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the career tab rests on: grade codes and their colours, and the order of the exams. */
@RunWith(RobolectricTestRunner.class)
public class CareerRulesTest {
    @Test
    public void gradeCodesGiveValueAndCategory() {
        // Each row is code, value, numericValue and category; plain numbers give the same value
        // and marker, 30L counts as 30, word codes give value 0 with a negative marker each, and
        // an unknown code falls to -10 and UNGRADED.
        Object[][] cases = {
                {"30L", 30, 30, GradeCategory.EXCELLENT}, {"29", 29, 29, GradeCategory.EXCELLENT},
                {"28", 28, 28, GradeCategory.VERY_GOOD}, {"27", 27, 27, GradeCategory.VERY_GOOD},
                {"26", 26, 26, GradeCategory.GOOD}, {"23", 23, 23, GradeCategory.GOOD},
                {"22", 22, 22, GradeCategory.SUFFICIENT}, {"18", 18, 18, GradeCategory.SUFFICIENT},
                {"OTT", 0, -5, GradeCategory.EXCELLENT}, {"BUO", 0, -4, GradeCategory.GOOD},
                {"SUF", 0, -7, GradeCategory.SUFFICIENT}, {"IDO", 0, -2, GradeCategory.UNGRADED},
                {"Convalidato", 0, -1, GradeCategory.UNGRADED}, {"??", 0, -10, GradeCategory.UNGRADED}};
        for (Object[] c : cases) {
            Grade grade = new Grade((String) c[0]);
            assertEquals(c[0] + " value", c[1], grade.value);
            assertEquals(c[0] + " marker", c[2], grade.numericValue);
            assertEquals(c[0] + " category", c[3], grade.category);
        }
    }

    @Test
    public void bookableExamsComeFirstThenOthersByYearThenPassedByDate() {
        List<ExamEntry> career = new ArrayList<>(List.of(
                new PassedExam("Analisi", "9", 1, "15/01/2018", "28"),
                new PassedExam("Fisica", "6", 2, "20/07/2017", "25"),
                new ExamEntry("Reti", "9", 3),
                new ExamEntry("Geometria", "6", 1),
                new ExamEntry("Basi di Dati", "9", 2)));
        List<ExamEntry> schedule = List.of(new ExamGroup("Basi di Dati", new ArrayList<>()),
                new ExamGroup("Chimica", new ArrayList<>()));
        ExamResultList exams = new ExamResultList(schedule, career);
        // Beyond the scheduled group, unpassed exams come by year, Geometria (1) before Reti (3);
        // passed ones by actual date, so Fisica of 20/07/2017 precedes Analisi of 15/01/2018
        // although its text sorts later and its year is higher.
        List<String> names = new ArrayList<>();
        for (ExamEntry e : exams) names.add(e.name);
        // The scheduled exam replaces the career's and takes its CFU and year; one not in the career is left out.
        assertEquals(List.of("Basi di Dati", "Geometria", "Reti", "Fisica", "Analisi"), names);
        assertTrue(exams.get(0) instanceof ExamGroup);
        assertEquals("9", exams.get(0).code);
        assertEquals(2, exams.get(0).year);
    }
}
