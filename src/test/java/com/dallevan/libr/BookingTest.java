/*
 * Robolectric tests of booking exam sessions: the session list dialog opened from the career grid,
 * its rows and headers, the portal's answers to a booking and the booking window rule. Helpers
 * either tap an exam in the grid or show SessionListDialogFragment for a hand-built ExamGroup,
 * then wait in loaded() until rows appear or the dialog has closed. A successful booking is
 * checked end to end: dialog closed, success sound playing, career grid reloaded and the booked
 * tab listing the new session.
 */
package com.dallevan.libr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallevan.libr.dialogs.BookableSessionHolder;
import com.dallevan.libr.dialogs.SessionListDialogFragment;
import com.dallevan.libr.model.BookableSession;
import com.dallevan.libr.model.ExamEntry;
import com.dallevan.libr.model.ExamGroup;
import com.dallevan.libr.model.ExamSession;
import com.dallevan.libr.model.OpenSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    static MainActivity loggedIn() throws Exception {
        MainActivity activity = Ui.start();
        Ui.login(activity, "A000001", "alfa2024");
        // Login counts as finished only once the career grid has an adapter; later taps need its
        // items.
        Ui.settle(() -> grid(activity).getAdapter() != null);
        return activity;
    }

    static GridView grid(MainActivity activity) {
        return (GridView) activity.careerFragment.getView().findViewById(android.R.id.list);
    }

    /** Taps the exam in the career grid, as a person would, and waits for its session list. */
    static DialogFragment tap(MainActivity activity, String exam) throws Exception {
        GridView grid = grid(activity);
        // Every matching item is clicked; the loop does not stop at the first.
        for (int i = 0; i < grid.getCount(); i++)
            if (((ExamEntry) grid.getItemAtPosition(i)).name.equals(exam))
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
        // Runs the pending show so the fragment can be found by its tag straight away.
        activity.getFragmentManager().executePendingTransactions();
        return loaded((DialogFragment) activity.getFragmentManager().findFragmentByTag(SessionListDialogFragment.TAG));
    }

    /** Shows the session list of a group the way the career grid does (for groups the portal no longer matches). */
    static DialogFragment open(MainActivity activity, ExamGroup group) throws Exception {
        DialogFragment dialog = SessionListDialogFragment.newInstance(group);
        dialog.show(activity.getFragmentManager(), SessionListDialogFragment.TAG);
        activity.getFragmentManager().executePendingTransactions();
        return loaded(dialog);
    }

    /** Waits until the list shows its rows or the dialog has closed. */
    static DialogFragment loaded(DialogFragment dialog) throws Exception {
        // Either end counts: a session the portal rejects closes the dialog before any row is
        // drawn.
        Ui.settle(() -> !dialog.isAdded() || row(dialog, 0) != null);
        return dialog;
    }

    static View row(DialogFragment dialog, int position) {
        // Only rows that have been laid out are children, so a position past the last row gives
        // null; tests use that to check where the list ends.
        return ((RecyclerView) dialog.getDialog().findViewById(R.id.exam_session_list)).getChildAt(position);
    }

    /** Presses the row's book action and waits for the portal's answer. */
    static void book(MainActivity activity, DialogFragment dialog, int position, String answer) throws Exception {
        row(dialog, position).findViewById(R.id.row_session_book_action_linear_layout).performClick();
        // Waits until the snackbar shows the expected text; the assertion then fails the test if
        // the wait ended without it.
        Ui.settle(() -> answer.equals(Ui.snackbar(activity)));
        assertEquals(answer, Ui.snackbar(activity));
    }

    /**
     * A bookable session with only the keys a portal lookup needs; the kind is always Scritto, so
     * a different kind shown later must come from the portal.
     */
    static BookableSession session(String id, String code, String date, String from, String to) {
        HashMap<String, String> details = new HashMap<>();
        details.put("CDS_ID", "101");
        details.put("AD_ID", code);
        details.put("APP_ID", id);
        return new BookableSession("Scritto", date, from, to, details);
    }

    @Test
    public void bookingFromTheCareerGridBooksTheSession() throws Exception {
        Portal.stop();
        Portal.start();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source gets empty media info so the app's players can be set up under
        // Robolectric, and each created player's shadow is kept to check the success sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity activity = loggedIn();
        Adapter careerBefore = grid(activity).getAdapter();

        DialogFragment dialog = tap(activity, "Fisica I");
        // Row 0 is the header counting bookable sessions; row 1 is open; row 2 has a window that
        // has not opened yet.
        assertEquals("2 appelli prenotabili", ((TextView) row(dialog, 0)).getText().toString());
        View open = row(dialog, 1);
        assertEquals("Appello del " + Ui.day(10) + ", ore 09:30 - Scritto", Ui.text(open, R.id.row_session_description));
        assertEquals("Prenotazioni possibili dal " + Ui.day(-5) + " al " + Ui.day(7), Ui.text(open, R.id.row_session_deadline));
        assertEquals("Aula A1", Ui.text(open, R.id.row_session_room));
        assertEquals("Bianchi Luca", Ui.text(open, R.id.row_session_professor));
        assertEquals("0", Ui.text(open, R.id.row_session_booked_people_number));
        assertEquals("Prenota", Ui.text(open, R.id.row_session_book_action_label));
        assertEquals("Non \u00e8 ancora possibile prenotarsi!", Ui.text(row(dialog, 2), R.id.row_session_book_action_label));

        book(activity, dialog, 1, "Prenotazione effettuata");
        // Success closes the list and starts the player for the success sound.
        assertFalse(dialog.isAdded());
        assertTrue(players.stream().anyMatch(p -> p.getSourceResId() == R.raw.success
                && p.getState() == ShadowMediaPlayer.State.STARTED));
        // Booking reloads the career: the grid gets a new adapter and the booked tab lists the
        // session on its day.
        Ui.settle(() -> grid(activity).getAdapter() != careerBefore && booked(activity, "Fisica I", Ui.day(10)));
        assertNotSame(careerBefore, grid(activity).getAdapter());
        assertTrue(booked(activity, "Fisica I", Ui.day(10)));
    }

    /** Whether the Prenotati tab lists a booking of the exam on the day. */
    static boolean booked(MainActivity activity, String exam, String day) {
        Adapter booked = ((ListView) activity.downloadFragment.getView().findViewById(android.R.id.list)).getAdapter();
        // A null adapter, as before the tab has loaded, counts as not booked; the type check skips
        // rows that are not sessions, such as a footer.
        for (int i = 0; booked != null && i < booked.getCount(); i++)
            if (booked.getItem(i) instanceof ExamSession && ((ExamSession) booked.getItem(i)).getSubject().equals(exam)
                    && ((ExamSession) booked.getItem(i)).date.equals(day))
                return true;
        return false;
    }

    @Test
    public void alreadyBookedAndRefusedSessionsShowWhy() throws Exception {
        MainActivity activity = loggedIn();
        // Both refusals show the text the portal gave; the second keeps its two lines.
        book(activity, tap(activity, "Sistemi Operativi"), 1, "Sei gi\u00e0 prenotato a questo appello");
        book(activity, tap(activity, "Ingegneria del Software"), 1,
                "PRENOTAZIONE NON EFFETTUATA\nNon hai superato gli esami propedeutici richiesti.");
    }

    @Test
    public void sessionsThePortalCannotDetailCloseTheList() throws Exception {
        MainActivity activity = loggedIn();
        List<Object> past = new ArrayList<>();
        // This session took place twenty days ago, so the portal refuses to detail it and the list
        // closes with its message.
        past.add(session("5006", "ING010", Ui.day(-20), Ui.day(-40), Ui.day(-22)));
        DialogFragment dialog = open(activity, new ExamGroup("Calcolatori Elettronici", past));
        Ui.settle(() -> Ui.snackbar(activity) != null);
        assertFalse(dialog.isAdded());
        assertEquals("PRENOTAZIONE NON DISPONIBILE\nL'appello si \u00e8 gi\u00e0 svolto.", Ui.snackbar(activity));

        List<Object> gone = new ArrayList<>();
        // An id the portal does not know closes the list with a not-found message.
        gone.add(session("5999", "ING010", Ui.day(5), Ui.day(-1), Ui.day(3)));
        dialog = open(activity, new ExamGroup("Calcolatori Elettronici", gone));
        Ui.settle(() -> "Appello non trovato".equals(Ui.snackbar(activity)));
        assertFalse(dialog.isAdded());
        assertEquals("Appello non trovato", Ui.snackbar(activity));
    }

    @Test
    public void sessionListPutsEachKindUnderItsHeader() throws Exception {
        MainActivity activity = loggedIn();
        // Two open slots and two bookable sessions, mixed, to see each kind gathered under its own
        // header.
        List<Object> items = new ArrayList<>();
        items.add(new OpenSlot(Ui.day(-30), "Orale", Ui.day(-50), Ui.day(-32)));
        items.add(session("5001", "ING005", Ui.day(10), Ui.day(-5), Ui.day(7)));
        items.add(new OpenSlot(Ui.day(-60), "Scritto", Ui.day(-80), Ui.day(-62)));
        items.add(session("5004", "ING007", Ui.day(3), Ui.day(-20), Ui.day(-2)));
        DialogFragment dialog = open(activity, new ExamGroup("Fisica I", items));
        assertEquals("2 appelli prenotabili", ((TextView) row(dialog, 0)).getText().toString());
        // Bookable sessions keep their given order, day 10 before day 3, and show the portal's
        // time and kind: 5004 was built as Scritto but shows as Orale.
        assertEquals("Appello del " + Ui.day(10) + ", ore 09:30 - Scritto", Ui.text(row(dialog, 1), R.id.row_session_description));
        assertEquals("Appello del " + Ui.day(3) + ", ore 11:00 - Orale", Ui.text(row(dialog, 2), R.id.row_session_description));
        // Its window closed two days ago, so the action says bookings are closed.
        assertEquals("Prenotazioni chiuse!", Ui.text(row(dialog, 2), R.id.row_session_book_action_label));
        assertEquals("2 appelli non prenotabili", ((TextView) row(dialog, 3)).getText().toString());
        // Open slots show their date as title and their kind as description, also in the order
        // given.
        assertEquals("Appello del " + Ui.day(-30), Ui.text(row(dialog, 4), R.id.row_session_title));
        assertEquals("Orale", Ui.text(row(dialog, 4), R.id.row_session_description));
        assertEquals("Appello del " + Ui.day(-60), Ui.text(row(dialog, 5), R.id.row_session_title));
        // Nothing after the sixth row.
        assertNull(row(dialog, 6));
        RecyclerView list = (RecyclerView) dialog.getDialog().findViewById(R.id.exam_session_list);
        // One holder bound first to the closed row and then to the open one must end with the
        // Prenota label, so every bind has to set the label whatever the row showed before.
        RecyclerView.ViewHolder reused = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(reused, 2); // a list that recycles rows binds the closed session's row to the open one
        list.getAdapter().onBindViewHolder(reused, 1);
        assertEquals("Prenota", ((BookableSessionHolder) reused).bookActionLabel.getText().toString());

        dialog.dismiss();
        // From the grid, a group with only a past session gets the singular header.
        dialog = tap(activity, "Calcolatori Elettronici");
        assertEquals("1 appello non prenotabile", ((TextView) row(dialog, 0)).getText().toString());
        assertEquals("Appello del " + Ui.day(-20), Ui.text(row(dialog, 1), R.id.row_session_title));
        assertNull(row(dialog, 2));

        // The dialog comes back in the activity Ui.restored returns and loads its rows again.
        dialog = loaded((DialogFragment) Ui.restored(activity).getFragmentManager().findFragmentByTag(SessionListDialogFragment.TAG));
        assertEquals("Appello del " + Ui.day(-20), Ui.text(row(dialog, 1), R.id.row_session_title));
    }

    @Test
    public void bookingWindowStatus() {
        // -1 when the window opens tomorrow, 0 when it opens and closes today, 1 when it closed
        // yesterday.
        assertEquals(-1, session("1", "X", Ui.day(9), Ui.day(1), Ui.day(5)).getBookingStatus());
        assertEquals(0, session("1", "X", Ui.day(9), Ui.day(0), Ui.day(0)).getBookingStatus());
        assertEquals(1, session("1", "X", Ui.day(9), Ui.day(-5), Ui.day(-1)).getBookingStatus());
    }
}
