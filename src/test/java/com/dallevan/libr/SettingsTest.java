/*
 * Covers the Settings screen as opened from the main screen's menu, and how its changes appear
 * once the main screen is back: pager animation, mean type, audio, another student's login, the
 * ways of leaving, and the defaults. settings starts SettingsActivity from the intent the menu
 * launched, and returned builds a new MainActivity from the intent Settings launched, so those
 * tests check the intent hand-off. The mean-type and timeout tests instead keep one MainActivity
 * through a controller and drive its pause, stop, restart and resume themselves.
 */
package com.dallevan.libr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.dallevan.libr.storage.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** Opens Settings from the main screen's menu. */
    private static SettingsActivity settings(MainActivity main) throws InterruptedException {
        Ui.menu(main, R.id.menu_item_settings);
        // Each call takes the next queued intent, so the menu press must have started exactly the
        // activity wanted here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static PreferenceFragment fragment(SettingsActivity settings) {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    /** The main screen Settings returned to, built from the intent it started. */
    private static MainActivity returned(SettingsActivity settings) throws InterruptedException {
        // Settings must both finish and start MainActivity explicitly. The new main screen is
        // settled before the caller checks it.
        assertTrue(settings.isFinishing());
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Ui.settle();
        return main;
    }

    private static void swipe(SettingsActivity settings, float dx, float dy) {
        // Fixed times and start point. The gesture moves by dx and dy in two equal steps over 100
        // ms from (150, 200).
        long t = 1000;
        settings.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 200, 0));
        settings.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150 + dx / 2, 200 + dy / 2, 0));
        settings.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150 + dx, 200 + dy, 0));
    }

    @Test
    public void animationShowsAsSummaryAndRunsOnThePagerOnReturn() throws Exception {
        SettingsActivity settings = settings(Ui.start());
        ListPreference animation = (ListPreference) fragment(settings).findPreference("preferences_animation");
        // Setting the value alone updates the summary, so the summary follows the stored value.
        animation.setValue("Zoom Out");
        assertEquals("Zoom Out", animation.getSummary());

        // Leaving by Up passes the chosen animation to the new main screen, whose pager applies it
        // on setup.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        View pager = returned(settings).findViewById(R.id.pager);
        // Home is shown; the Tasse page on its left is shrunk and faded by the zoom-out transformer.
        View taxes = ((android.view.ViewGroup) pager).getChildAt(0);
        assertEquals(0.85f, taxes.getScaleX(), 0.001f);
        assertEquals(0.5f, taxes.getAlpha(), 0.001f);
    }

    @Test
    @Config(qualifiers = "h700dp")
    public void meanTypeChangesTheMeansShown() throws Exception {
        // Portal.start returns at once if the server already runs, so this call is harmless either
        // way.
        Portal.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Ui.login(main, "A000001", "alfa2024");
        Ui.settle();
        TextView homeMean = (TextView) main.findViewById(R.id.homepage_mean_30);
        TextView careerMean = (TextView) main.findViewById(R.id.career_mean_30);
        TextView careerLabel = (TextView) main.findViewById(R.id.career_mean_30_label);
        // The weighted mean is 27,73, with a comma separator. The arithmetic mean of the same
        // exams, expected later, is 27,50.
        assertEquals("27,73", homeMean.getText().toString());
        assertEquals("27,73", careerMean.getText().toString());

        SettingsActivity settings = settings(main);
        // The main activity is paused and stopped, as it would be behind Settings, and only
        // restarted after back. The new mean type must therefore be applied on restart, not on
        // creation.
        controller.pause().stop();
        ((ListPreference) fragment(settings).findPreference("preferences_mean_type")).setValue("Aritmetica");
        assertEquals("Aritmetica", fragment(settings).findPreference("preferences_mean_type").getSummary());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        controller.restart().resume();
        Ui.settle();

        assertEquals("27,50", homeMean.getText().toString());
        assertEquals("27,50", careerMean.getText().toString());
        assertEquals(main.getString(R.string.career_mean_type_arithmetic), careerLabel.getText().toString());
    }

    @Test
    public void audioOffReleasesTheSoundsAndOnLoadsThem() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source gets an empty media info so that preparing does not fail, and each player's
        // shadow is collected in creation order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SettingsActivity settings = settings(Ui.start());
        // Two players exist after opening Settings. Turning audio off must release both, leaving
        // them in END, and turning it on must create two more, so the fourth is not released.
        assertEquals(2, players.size());
        CheckBoxPreference audio = (CheckBoxPreference) fragment(settings).findPreference("preferences_enable_audio");
        audio.setChecked(false);
        Ui.settle();
        for (ShadowMediaPlayer player : players)
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        audio.setChecked(true);
        Ui.settle();
        assertEquals(4, players.size());
        assertNotEquals(ShadowMediaPlayer.State.END, players.get(3).getState());
    }

    @Test
    public void personalInfoLogsInAnotherStudentOnTheMainScreen() throws Exception {
        MainActivity main = Ui.start();
        Ui.login(main, "A000001", "alfa2024");
        Ui.settle();
        SettingsActivity settings = settings(main);
        ListView rows = (ListView) fragment(settings).getView().findViewById(android.R.id.list);
        // Row 3 of the preference list is clicked by position and must open the login dialog
        // inside Settings.
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        Ui.settle();

        // The dialog is filled and confirmed directly. The new student must then appear on the
        // main screen Settings returns to, with no error snackbar.
        DialogFragment dialog = (DialogFragment) settings.getFragmentManager().findFragmentByTag("LoginDialogFragment");
        ((EditText) dialog.getDialog().findViewById(R.id.matriculation_number_edit_text)).setText("B000002");
        ((EditText) dialog.getDialog().findViewById(R.id.password_edit_text)).setText("beta2024");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        MainActivity back = returned(settings);
        assertNull(Ui.snackbar(back));
        String title = ((TextView) back.findViewById(R.id.homepage_title)).getText().toString();
        assertTrue(title, title.contains("Giulia"));
        assertEquals("B000002", ((TextView) back.findViewById(R.id.homepage_matriculation_number)).getText().toString());
    }

    @Test
    public void upBackAndRightSwipeReturnToTheMainScreen() throws Exception {
        MainActivity main = Ui.start();
        SettingsActivity up = settings(main);
        // Up and a right swipe each finish Settings and start MainActivity. Back only finishes it,
        // and no started intent is checked for that case.
        up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertNotNull(returned(up));

        SettingsActivity swiped = settings(main);
        // 200 px right with 5 px of vertical drift counts as a right swipe.
        swipe(swiped, 200, 5);
        assertNotNull(returned(swiped));

        SettingsActivity back = settings(main);
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }

    @Test
    public void onlyARightSwipeLeavesSettings() throws Exception {
        SettingsActivity settings = settings(Ui.start());
        // Left, down and up swipes and a 4 px nudge to the right must all be ignored, so nothing
        // finishes and nothing starts.
        swipe(settings, -200, 5);
        swipe(settings, 5, 200);
        swipe(settings, 5, -200);
        swipe(settings, 4, 0);
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void preferenceDefaults() throws Exception {
        SettingsActivity settings = settings(Ui.start());
        PreferenceFragment fragment = fragment(settings);
        // The defaults are no animation, weighted mean and audio on, and AppPreferences must agree
        // with the weighted mean.
        assertEquals("Nessuna", fragment.findPreference("preferences_animation").getSummary());
        assertEquals("Ponderata", fragment.findPreference("preferences_mean_type").getSummary());
        assertTrue(((CheckBoxPreference) fragment.findPreference("preferences_enable_audio")).isChecked());
        assertTrue(AppPreferences.isWeightedMean());
        // Returning without a change passes no animation on to the main screen.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // peekNextStartedActivity leaves the intent queued. The extra must be absent altogether.
        assertNull(shadowOf(settings).peekNextStartedActivity().getStringExtra(MainActivity.VIEW_PAGER_ANIMATION_EXTRA));
    }

    @Test
    public void comingBackAfterTwentyMinutesLogsInAgain() throws Exception {
        Portal.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Ui.login(main, "A000001", "alfa2024");
        Ui.settle();
        View spinner = main.findViewById(R.id.toolbar_progress_bar);
        // The first restart makes the activity's one automatic login.
        controller.pause().stop().restart().resume();
        Ui.settle();

        controller.pause().stop();
        // The leave time is written after stop so it replaces whatever stop stored. At 19 minutes
        // resume shows no spinner; at 21 minutes it does, then hides with no error, so the limit
        // lies between those two values.
        AppPreferences.getPrefs().edit().putLong("MAIN_ACTIVITY_LEFT_TIME_1", System.currentTimeMillis() - 19 * 60000).commit();
        controller.restart().resume();
        assertEquals(View.GONE, spinner.getVisibility());

        controller.pause().stop();
        AppPreferences.getPrefs().edit().putLong("MAIN_ACTIVITY_LEFT_TIME_1", System.currentTimeMillis() - 21 * 60000).commit();
        controller.restart().resume();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        Ui.settle();
        assertEquals(View.GONE, spinner.getVisibility());
        assertNull(Ui.snackbar(main));
    }
}
