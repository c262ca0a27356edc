/*
 * Drives the main screen through login outcomes against the local portal server and checks what
 * results: the toolbar spinner, the snackbar text, the stored password and login flags, which home
 * fragment exists, and whether the login item is in the options menu. Each test starts from
 * Ui.start. The failure tests call Portal.stop and then Portal.start, so later tests still find a
 * server.
 */
package com.dallevan.libr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dallevan.libr.booking.CareerPrefs;
import com.dallevan.libr.booking.ExamDownloadFlags;
import com.dallevan.libr.booking.TaxDownloadPrefs;
import com.dallevan.libr.storage.LoginPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Reads the text of a view by its id. A view that is not a TextView throws ClassCastException,
     * and a missing view throws NullPointerException at getText.
     */
    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Tests whether the item is present in the options menu Robolectric recorded, not whether it
     * is visible, so an item that is only hidden with setVisible(false) still counts as shown.
     */
    static boolean loginItemShown(MainActivity activity) {
        return shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_login) != null;
    }

    // A good login, with the toolbar spinner while it runs.
    @Test
    public void goodLoginShowsTheStudentsHome() throws Exception {
        MainActivity activity = Ui.start();
        View spinner = activity.findViewById(R.id.toolbar_progress_bar);
        Ui.pressLogin(activity, "A000001", "alfa2024");
        // The spinner is checked after the press but before settling, so it must turn visible at
        // once on the press, before any portal reply is handled.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        Ui.settle();
        assertEquals(View.GONE, spinner.getVisibility());
        assertNull(Ui.snackbar(activity));
        assertTrue(LoginPreferences.isFirstLoginEver());
        assertNull(activity.homepageFragmentEmpty);
        assertNotNull(activity.homepageFragment);
        assertTrue(text(activity, R.id.homepage_title), text(activity, R.id.homepage_title).contains("Mario"));
        assertEquals("A000001", text(activity, R.id.homepage_matriculation_number));
        // All three flags must be set, so a good login has to fetch career, tax and exam data
        // before things settle.
        assertTrue(CareerPrefs.hasUserEverDownloadedCareerData() && TaxDownloadPrefs.hasUserEverDownloaded()
                && ExamDownloadFlags.hasUserDownloadedExams());
        assertFalse(loginItemShown(activity));
    }

    @Test
    public void studentWithTwoCareersLogsIntoTheActiveOne() throws Exception {
        MainActivity activity = Ui.start();
        Ui.login(activity, "B000002", "beta2024");
        assertNull(Ui.snackbar(activity));
        // The active career has two passed exams for 18 CFU; the ceased one has one for 9.
        assertEquals("2", text(activity, R.id.homepage_passed_exams));
        assertEquals("18", text(activity, R.id.earned_credits));
    }

    // Login errors: the login is refused before or by the portal.
    @Test
    public void emptyFieldIsRefused() throws Exception {
        MainActivity activity = Ui.start();
        Ui.pressLogin(activity, "A000001", "");
        // The empty password is refused before any request: the toast shows, no password is
        // stored, the dialog stays open and the spinner never appears.
        assertEquals("Compila tutti i campi", ShadowToast.getTextOfLatestToast());
        assertNull(LoginPreferences.getPassword());
        assertNotNull(activity.getFragmentManager().findFragmentByTag("LoginDialogFragment"));
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_progress_bar).getVisibility());
    }

    @Test
    public void unknownUserAndWrongPasswordShowTheErrorAndForgetThePassword() throws Exception {
        // An unknown number and a wrong password for a known number must give the same message.
        // Each pair gets a fresh activity, and login[0] labels any failed assertion.
        for (String[] login : new String[][] {{"Z999999", "alfa2024"}, {"A000001", "sbagliata"}}) {
            MainActivity activity = Ui.start();
            Ui.login(activity, login[0], login[1]);
            assertEquals(login[0], "Matricola o password errata", Ui.snackbar(activity));
            assertNull(login[0], LoginPreferences.getPassword());
            // After a refusal only the empty home fragment remains and the login item is back in
            // the menu.
            assertNotNull(activity.homepageFragmentEmpty);
            assertTrue(loginItemShown(activity));
        }
    }

    // Network failure and expired session.
    @Test
    public void portalDownShowsTheNetworkError() throws Exception {
        MainActivity activity = Ui.start();
        Portal.stop();
        // The finally restarts the server even if login throws, so a failure here cannot leave
        // later tests without a portal.
        try {
            Ui.login(activity, "A000001", "alfa2024");
        } finally {
            Portal.start();
        }
        assertEquals("Errore di rete: controlla la connessione", Ui.snackbar(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_progress_bar).getVisibility());
        assertTrue(loginItemShown(activity));
    }

    @Test
    public void requestAfterPortalRestartShowsSessionExpiredAndBringsBackLogin() throws Exception {
        MainActivity activity = Ui.start();
        Ui.login(activity, "A000001", "alfa2024");
        assertFalse(loginItemShown(activity));
        // The restarted server listens on the same port, so the app's address still works. The
        // test relies on the new server not knowing the earlier session.
        Portal.stop();
        Portal.start();
        activity.taxListFragment.onRefreshStarted();
        Ui.settle();
        assertEquals("Sessione scaduta: accedi di nuovo", Ui.snackbar(activity));
        // The default of true makes this fail if the key is absent, so the flag must be written as
        // false, not just removed.
        assertFalse(LoginPreferences.prefs.getBoolean("LOGGED_IN_PREF_2", true));
        assertTrue(loginItemShown(activity));
    }
}
