/*
 * Turns portal HTML pages, already fetched as jsoup Documents, into the app's model objects. It
 * picks elements with CSS selectors and reads table cells by their column position. The parse
 * methods are independent of one another and share no state. parseHomepage is the exception: it
 * writes the static AccountInfo fields and stores the credit target through AppPreferences. When
 * an expected cell is missing, most methods log the row's HTML through Crashlytics and rethrow, so
 * a layout change shows up as an exception instead of wrong data; parseCourseIds instead turns the
 * failure into a ValidationException.
 */
package com.dallevan.libr.scraper;

import com.crashlytics.android.Crashlytics;
import com.dallevan.libr.model.list.ExamResultList;
import com.dallevan.libr.model.list.TaxList;
import com.dallevan.libr.model.ExamEntry;
import com.dallevan.libr.model.Grade;
import com.dallevan.libr.model.Average;
import com.dallevan.libr.model.OpenSlot;
import com.dallevan.libr.model.PassedExam;
import com.dallevan.libr.model.ExamSlot;
import com.dallevan.libr.model.Tax;
import com.dallevan.libr.model.ExamGroup;
import com.dallevan.libr.model.list.ExamList;
import com.dallevan.libr.model.list.CurrentExamList;
import com.dallevan.libr.model.BookableSession;
import com.dallevan.libr.model.ExamSession;
import com.dallevan.libr.exception.ValidationException;
import com.dallevan.libr.exception.RuntimeAppException;
import com.dallevan.libr.storage.AppPreferences;
import com.dallevan.libr.storage.LoginPreferences;
import com.dallevan.utils.TitleCaser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * This class parses the pages returned by the server and transforms them into the relative data.
 * Very fragile code! Can break easily if server side changes are made!
 */

public final class PageParser {

    /**
     * Portal cells contain non-breaking spaces (U+00A0), which String.trim does not remove.
     * Turning them into plain spaces lets the later trim and split calls in this class and in
     * WebClient see ordinary whitespace.
     */
    public static String normalizeSpaces(String original) {
        return original.replaceAll("[\\u00A0]", " ");
    }

    /**
     * The user name is the first dt under .record-riga, lowercased and then title-cased. If
     * nothing matches, first() returns null and the NullPointerException is logged and rethrown,
     * and WebClient.login turns it into a NetworkException.
     */
    public static void parseHomepage(Document doc) {
        try {
            AccountInfo.userName = TitleCaser.toTitleCase(doc.select(".record-riga>dt").first().text().toLowerCase());
        } catch (NullPointerException ex) {
            Crashlytics.log("Couldn't find element with selector: .record-riga>dt");
            throw ex;
        } catch (StringIndexOutOfBoundsException ex) {
            Crashlytics.log("Couldn't find the name of the user in the homepage after the login");
            throw ex;
        }

        //Find out how many credits the user has to earn
        try {
            // The credits cell reads like "earned/total", and the text after '/' is kept, so
            // "120/180" stores "180". If the text has no '/', indexOf gives -1 and the whole text
            // is stored.
            String temp = doc.select("dt:containsOwn(CFU conseguiti) + dd > description").text().trim();
            String creditsYouShouldEarn = temp.substring(temp.indexOf('/') + 1);
            AppPreferences.setCreditsToEarn(creditsYouShouldEarn);
        } catch (RuntimeException ex) {
            /*
                This info is not essential, the credits to earn will be drawn from the study plan later.
             */
            Crashlytics.log("creditsYouShouldEarn not found on login. Will be drawn from the study plan later. " +
                    LoginPreferences.describeCredentials());
            // Any failure here is logged and swallowed, so login goes on without the credit
            // target.
            Crashlytics.logException(ex);
        }
        // The university name is a fixed value and is not read from the page.
        AccountInfo.universityName = "Seconda Universit\u00e0 degli Studi di Napoli";
    }

    /**
     * Header rows, which contain "Anno di Corso", are skipped. In each remaining row, column 0
     * holds the year, column 1 the link text with the name after the first '-', column 6 the code,
     * and column 9 "date - grade", or nothing when the exam has not been passed. Rows without a
     * grade become plain ExamEntry objects in the same list.
     */
    public static ArrayList parseExams(Document doc) {
        ArrayList passedExams = new ExamResultList();

        Elements elements = doc.select("table.detail_table > tbody > tr");

        for (Element e : elements)
            if (!e.outerHtml().contains("Anno di Corso")) {
                try {
                    int yearHeld;
                    String name, date;
                    final String code;
                    boolean hasCompletedExam;
                    String grade;

                    yearHeld = Integer.parseInt(e.child(0).text().trim());

                    {
                        String temp = e.child(1).select("a").first().text();
                        int index = temp.indexOf('-');
                        // If the link text has no '-', indexOf gives -1 and substring(0) keeps the
                        // whole text as the name.
                        name = temp.substring(index + 1).trim();
                    }

                    code = e.child(6).text().trim();
                    hasCompletedExam = !e.child(9).text().isEmpty();

                    if (hasCompletedExam) {
                        // The cell splits on '-' into a date part and a grade part, so "date - 30"
                        // gives grade "30". If the cell has no '-', tempRaw[1] throws, and the
                        // error is logged and rethrown below.
                        String[] tempRaw = normalizeSpaces(e.child(9).text()).split("\\-");
                        date = tempRaw[0].trim();
                        grade = tempRaw[1].trim();
                        final PassedExam passedExam = new PassedExam(name, code, yearHeld, date, grade);

                        final Grade parsedGrade = passedExam.grade;
                        // A parsed value of -10 is logged with the row's HTML when the grade code
                        // ends in neither "AE_ID" nor "DIT". Either way, the exam is still added.
                        if (parsedGrade.numericValue == -10 &&
                                !parsedGrade.code.endsWith("AE_ID") && !parsedGrade.code.endsWith("DIT"))
                            Crashlytics.log("Empty grade detected in row: " + e.outerHtml());

                        passedExams.add(passedExam);
                    } else {
                        passedExams.add(new ExamEntry(name, code, yearHeld));
                    }
                } catch (NullPointerException | IndexOutOfBoundsException ex) {
                    Crashlytics.log("Couldn't find exam attribute. " + e.outerHtml());
                    throw ex;
                }
            }
        return passedExams;
    }

    /**
     * In page order, the first td.tplMaster holds the weighted average and the second the plain
     * average. Only the text before '/' is kept, so "27.5/30" gives "27.5". If fewer than two
     * cells are found, the whole body is logged and a ValidationException is thrown.
     */
    public static Average parseCourseIds(Document doc) throws ValidationException {
        final String average;
        final String weightedAverage;
        Elements elements = doc.select("td.tplMaster");
        try {
            average = normalizeSpaces(elements.get(1).text()).split("/")[0].trim();
            weightedAverage = normalizeSpaces(elements.get(0).text()).split("/")[0].trim();
        } catch (IndexOutOfBoundsException | NullPointerException ex) {
            Crashlytics.logException(new RuntimeAppException(
                    ex + "\nCouldn't find td.tplMaster.\nHTML:\n" + doc.body().toString()
            ));
            throw new ValidationException();
        }
        return new Average(weightedAverage, average);
    }

    public static ArrayList parseTaxes(Document doc) {
        // Only rows containing an image titled "non pagato" are selected, so the list holds unpaid
        // taxes only.
        Elements elements = doc.select("table.detail_table tr:has(td>img[title=non pagato])");
        final ArrayList<Tax> taxes = new TaxList(elements.size());

        for (Element e : elements) {
            try {
                String year, type, dueDate, price, receiptNumber;

                year = e.child(2).text().trim();
                receiptNumber = e.child(0).child(0).text().trim();
                type = e.child(3).text().trim();
                // The first character of the price cell, the currency sign, is dropped before
                // trimming.
                price = e.child(5).text().substring(1).trim(); // Euro symbol weird character skipped
                dueDate = e.child(4).text().trim();
                taxes.add(new Tax(year, type, price, dueDate, receiptNumber));
            } catch (IndexOutOfBoundsException | NullPointerException ex) {
                Crashlytics.log("Couldn't find tax attribute. " + e.outerHtml());
                throw ex;
            }
        }
        // The list is ordered by Tax's natural ordering, not by page order.
        Collections.sort(taxes);
        return taxes;
    }

    /**
     * Header rows, which contain "Descrizione", are skipped. Rows are grouped by course code into
     * ExamGroup objects, keeping page order within each group. A row with hidden inputs in column
     * 0 becomes a BookableSession, which carries those inputs as form data for WebClient; any
     * other row becomes an OpenSlot.
     */
    public static List parseBookableSessions(Document doc) {
        final ExamList bookableSessions = new ExamList();

        Elements elements = doc.select("table.detail_table > tbody > tr");

        for (Element e : elements)
            if (!e.outerHtml().contains("Descrizione")) {
                try {
                    String courseCode, courseName, date, time, status;
                    HashMap<String, String> details = null;

                    courseCode = e.child(1).text().trim();
                    courseName = e.child(2).text().trim();
                    {
                        // Date and time share one cell separated by <br>. If the cell has no <br>,
                        // temp[1] throws, and the error is logged and rethrown.
                        final String[] temp = e.child(3).html().split("<br>");
                        date = temp[0].trim();
                        time = temp[1].trim();
                    }
                    status = e.child(4).text().trim();

                    boolean hasCompletedExam = false;
                    Elements detailsElements = e.child(0).select("input[value]");
                    if (detailsElements.size() > 0) {
                        details = new HashMap<>(13);
                        for (Element e2 : detailsElements) {
                            // Inputs with the same name overwrite each other, so the last one
                            // wins.
                            details.put(e2.attr("name"), e2.attr("value"));
                        }
                        hasCompletedExam = true;
                    }

                    ExamSlot newExamSlot;
                    if (hasCompletedExam)
                        newExamSlot = new BookableSession(status, courseName, date, time, details);
                    else {
                        newExamSlot = new OpenSlot(courseName, status, date, time);
                    }

                    // findByCode looks for an existing group, so a course code seen again appends
                    // to that group instead of creating a second one.
                    final ExamGroup previous = bookableSessions.findByCode(courseCode);
                    if (previous != null)
                        previous.items.add(newExamSlot);
                    else {
                        final List<ExamSlot> entry = new ArrayList<>();
                        entry.add(newExamSlot);

                        bookableSessions.add(new ExamGroup(courseCode, entry));
                    }
                } catch (IndexOutOfBoundsException | NullPointerException ex) {
                    Crashlytics.log("Couldn't find bookable session attribute. " + e.outerHtml());
                    throw ex;
                }
            }
        return bookableSessions;
    }

    /**
     * Each table.detail_table is one booked session. Sessions whose day is already over are
     * dropped, and the rest are sorted by ExamSession's natural ordering.
     */
    public static CurrentExamList parseBookedSessions(Document doc) {
        Elements elements = doc.select("table.detail_table");
        final CurrentExamList bookedSessions = new CurrentExamList(elements.size());
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        for (Element e : elements) {
            try {
                final Elements tr = e.select("tbody > tr");

                String courseName, date, time, room, professorName, professorEmail;
                HashMap<String, String> details;

                {
                    final String temp = tr.get(0).child(0).text();
                    // The course name is the text before " - [". If that marker is missing,
                    // indexOf gives -1 and substring throws, which is logged and rethrown.
                    courseName = temp.substring(0, temp.indexOf(" - [")).trim();
                }
                // The first 19 characters, a fixed label, are cut off to leave the e-mail address.
                professorEmail = tr.get(1).child(0).text().substring(19);
                final Element row5;
                // Row 2 starting with "Tipo Prova" means an extra row is present, which moves the
                // date row from index 4 to 5.
                if (tr.get(2).child(0).text().startsWith("Tipo Prova"))
                    row5 = tr.get(5);
                else
                    row5 = tr.get(4);

                date = row5.child(0).text().trim();
                try {
                    long dateTime = sdf.parse(date).getTime();
                    // The date is parsed as local midnight, and 86,400,000 ms is added. A session
                    // on day D is therefore kept until midnight at the end of D. A date that
                    // cannot be parsed is logged and the session is kept.
                    if ((dateTime + 1000 * 60 * 60 * 24) < System.currentTimeMillis())
                        continue;
                } catch (ParseException ex) {
                    Crashlytics.logException(new IllegalStateException(ex + ". Can't parse date: " + date + "."));
                }

                time = row5.child(1).text().trim();
                room = row5.child(5).text().trim();
                professorName = row5.child(3).text().trim();
                // The inputs in cell 6 become the details map (later used for cancelling); the map
                // is null when the cell has no inputs.
                Elements temp1 = row5.child(6).select("input");

                if (!temp1.isEmpty()) {
                    details = new HashMap<>(9);
                    for (Element element : temp1) {
                        details.put(element.attr("name"), element.attr("value"));
                    }
                } else
                    details = null;

                bookedSessions.add(new ExamSession(courseName, professorName, date, time, room, professorEmail, details));
            } catch (IndexOutOfBoundsException | NullPointerException ex) {
                Crashlytics.log("Couldn't find booked session attribute. " + e.outerHtml());
                throw ex;
            }
        }
        Collections.sort(bookedSessions);
        return bookedSessions;
    }
}
