/*
 * Robolectric tests of the booked-sessions tab against the test portal: listing, the details
 * dialog, cancelling from it or from the long-press menu, and the error when a booking was already
 * cancelled elsewhere. Each screen test goes through booked(), which restarts the portal so that
 * bookings cancelled by earlier tests are back, logs in and returns the tab's list. Rows are found
 * by subject through position() rather than by fixed index, and tap() returns the dialog shown, or
 * null when none opened. The parser and database tests at the end need no portal.
 */
package com.dallevan.libr;

import static com.dallevan.libr.Ui.day;
import static com.dallevan.libr.TaxesTest.list;
import static com.dallevan.libr.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.dallevan.libr.dialogs.BookedSessionDialogFragment;
import com.dallevan.libr.model.ExamSession;
import com.dallevan.libr.model.list.CurrentExamList;
import com.dallevan.libr.model.list.SaveBookedExamsTask;
import com.dallevan.libr.scraper.PageParser;
import com.dallevan.libr.scraper.WebClient;
import com.dallevan.libr.storage.ExamsDatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookedTest {
    /** A fresh portal (its bookings as in the data file) and A000001 logged in, on the booked tab. */
    static ListView booked(MainActivity activity) throws Exception {
        // Stopping before starting drops whatever an earlier test changed on the portal, such as a
        // cancelled booking.
        Portal.stop();
        Portal.start();
        Ui.login(activity, "A000001", "alfa2024");
        return list(activity, activity.downloadFragment, 3);
    }

    static ExamSession session(ListView list, int position) {
        return (ExamSession) list.getItemAtPosition(position);
    }

    /** Where the session of a subject is; the list is in the order of its dates' text. */
    static int position(ListView list, String subject) {
        // No end condition: the subject must be in the list, since the loop stops only on a match.
        for (int i = 0; ; i++)
            if (session(list, i).getSubject().equals(subject)) return i;
    }

    static Dialog tap(MainActivity activity, ListView list, int position) throws Exception {
        list.performItemClick(list.getChildAt(position), position, position);
        Ui.settle();
        // Looked up by tag after the click has settled; absent when the tap led to a message
        // instead of the dialog.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(BookedSessionDialogFragment.TAG);
        return dialog == null ? null : dialog.getDialog();
    }

    /**
     * Shared outcome of every cancellation: the cancelled session is gone and only the other
     * future booking remains.
     */
    static void assertOneBookingLeft(ListView list) {
        assertEquals(2, list.getAdapter().getCount()); // the session and the footer
        assertEquals("Reti di Calcolatori", session(list, 0).getSubject());
    }

    @Test
    public void bookedSessionsAreListedAndCancelledFromTheirDetails() throws Exception {
        MainActivity activity = Ui.start();
        ListView list = booked(activity);
        assertEquals(3, list.getAdapter().getCount()); // two to come, the past one left out, the footer
        int sistemi = position(list, "Sistemi Operativi");
        View row = list.getAdapter().getView(sistemi, null, list);
        assertEquals("Sistemi Operativi", text(row, R.id.row_session_booked_subject));
        assertEquals(day(14), text(row, R.id.row_exam_booked_date));
        assertEquals("14:00", text(row, R.id.row_session_booked_time));

        Dialog details = tap(activity, list, sistemi);
        assertEquals("Appello del " + day(14) + ", ore 14:00", text(details.getWindow().getDecorView(), R.id.session_booked_description));
        assertEquals("Aula B2", text(details.getWindow().getDecorView(), R.id.session_booked_room));
        assertEquals("VERDI ANNA", text(details.getWindow().getDecorView(), R.id.session_booked_professor));
        assertEquals("1 su 1", text(details.getWindow().getDecorView(), R.id.session_booked_booking_number));
        View cancel = details.findViewById(R.id.session_booked_cancel_action_text_view);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        // Emptying the stored exams first means the non-empty check below can pass only if
        // cancelling loaded the career again.
        ExamsDatabaseHelper.clearExams();
        cancel.performClick();
        Ui.settle();
        assertEquals("Prenotazione cancellata", Ui.snackbar(activity));
        assertOneBookingLeft(list);
        assertFalse(ExamsDatabaseHelper.getExams().isEmpty()); // the career was loaded again

        Portal.stop(); // the next start can only show what was saved
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One booking in the new activity means the database, not just the old list, lost the
        // cancelled session.
        assertOneBookingLeft(list(next, next.downloadFragment, 3));
        // Restarted so later tests find the portal running.
        Portal.start();
    }

    @Test
    public void bookedSessionDetailsComeBackWithTheScreen() throws Exception {
        MainActivity activity = Ui.start();
        ListView list = booked(activity);
        tap(activity, list, position(list, "Sistemi Operativi"));
        // The dialog fragment must be found by tag in the activity Ui.restored returns, still
        // showing the session's room.
        MainActivity back = Ui.restored(activity);
        DialogFragment dialog = (DialogFragment) back.getFragmentManager().findFragmentByTag(BookedSessionDialogFragment.TAG);
        assertEquals("Aula B2", text(dialog.getDialog().getWindow().getDecorView(), R.id.session_booked_room));
    }

    @Test
    public void cancellingABookingAlreadyGoneShowsTheError() throws Exception {
        MainActivity activity = Ui.start();
        ListView list = booked(activity);
        // Cancels the Sistemi Operativi booking directly through WebClient, outside the app, as
        // the error asserted below bears out; the app's list still shows it.
        HashMap<String, String> elsewhere = new HashMap<>(Map.of("CDS_ID_STU_ID", "101", "APP_ID", "5003"));
        WebClient.cancelExam(elsewhere);

        // The tap goes to the portal first, so no details dialog opens; the error shows instead
        // and the list reloads down to one booking.
        assertNull(tap(activity, list, position(list, "Sistemi Operativi")));
        assertEquals("Questa prenotazione è già stata cancellata", Ui.snackbar(activity));
        assertOneBookingLeft(list);
    }

    @Test
    public void longPressOffersTheCancelMenuOnlyWhereCancellingIsPossible() throws Exception {
        MainActivity activity = Ui.start();
        ListView list = booked(activity);
        // The latest dialog before the long presses; if it is still the latest after one, that
        // press opened no menu.
        Dialog before = ShadowDialog.getLatestDialog();
        list.showContextMenuForChild(list.getChildAt(position(list, "Reti di Calcolatori"))); // booking window closed
        assertSame(before, ShadowDialog.getLatestDialog());
        list.showContextMenuForChild(list.getChildAt(position(list, "Sistemi Operativi")));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(before, menu);
        assertEquals("Cancella prenotazione", menu.getListView().getAdapter().getItem(0).toString());

        // Choosing the menu's first entry cancels just as the details dialog does.
        shadowOf(menu).clickOnItem(0);
        Ui.settle();
        assertEquals("Prenotazione cancellata", Ui.snackbar(activity));
        assertOneBookingLeft(list);
    }

    @Test
    public void bookedSessionsBeforeTodayAreLeftOutAndTheRestGoByDay() {
        String page = "";
        // Five tables in an order that is neither by day nor by text: tomorrow, yesterday, a far
        // date in March, today and a far date in February.
        for (String date : new String[]{day(1), day(-1), "05/03/2099", day(0), "20/02/2099"})
            page += "<table class=\"detail_table\"><tbody><tr><th>Esame " + date + " - [X]</th></tr>"
                    + "<tr><td>Numero Iscrizione: 4 su 9</td></tr><tr><td>Giorno, ora e luogo</td></tr><tr><th>Giorno</th></tr>"
                    + "<tr><td>" + date + "</td><td>09:00</td><td>9</td><td>PROF</td><td>-</td><td>AULA</td><td></td></tr></tbody></table>";
        CurrentExamList sessions = PageParser.parseBookedSessions(Jsoup.parse(page));
        // Yesterday's table is dropped and the rest come by real date, so 20/02/2099 precedes
        // 05/03/2099 although its text sorts later; each subject is the header text before the
        // dash.
        assertEquals(List.of("Esame " + day(0), "Esame " + day(1), "Esame 20/02/2099", "Esame 05/03/2099"),
                sessions.stream().map(ExamSession::getSubject).collect(Collectors.toList()));
        // Of the date row's cells, the sixth becomes the room and the fourth the professor; the
        // booking number is the text after the colon.
        assertEquals("AULA", sessions.get(0).room);
        assertEquals("PROF", sessions.get(0).professor);
        assertEquals("4 su 9", sessions.get(0).bookingNumber);
    }

    @Test
    public void cancelParametersComeBackFromTheDatabase() throws Exception {
        ExamsDatabaseHelper helper = ExamsDatabaseHelper.getOrCreate(RuntimeEnvironment.getApplication());
        CurrentExamList sessions = new CurrentExamList(2);
        HashMap<String, String> parameters = new HashMap<>(Map.of("CDS_ID", "101", "APP_ID", "5003", "NUM_ISCR", "1"));
        sessions.add(new ExamSession("A", "P", "01/01/2030", "09:00", "R", "1 su 1", parameters));
        sessions.add(new ExamSession("B", "P", "02/01/2030", "09:00", "R", "2 su 2", null));
        // get() waits for the save task, so the read below sees the stored rows.
        new SaveBookedExamsTask(sessions).execute(helper).get();
        CurrentExamList stored = CurrentExamList.getCurrent();
        // The cancel parameters come back from the database as an equal map, and a session saved
        // without any reports none.
        assertEquals(parameters, stored.get(0).cancelationParameters);
        assertFalse(stored.get(1).hasCancelationParameters());
    }
}
