/*
 * Robolectric tests of the career tab and the home summary against the test portal, each logging
 * in as one of three test students. Helpers read the grid through its adapter, building row views
 * with getView rather than using laid-out children, and tap filter buttons, then wait until the
 * grid holds the expected count. Dialogs are looked up by tag after idling the main looper, and
 * the mean type is switched by writing the shared preference the app reads. Means are shown with
 * two decimals and a comma.
 */
package com.dallevan.libr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallevan.libr.dialogs.ExamOthersDetailsDialogFragment;
import com.dallevan.libr.dialogs.SpeculateExamDialogFragment;
import com.dallevan.libr.model.ExamEntry;
import com.dallevan.libr.model.GradeCategory;
import com.dallevan.libr.model.PassedExam;
import com.dallevan.libr.storage.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The career tab, its means, filter drawer, exam details, speculate dialog and the home summary. */
@RunWith(RobolectricTestRunner.class)
public class CareerTest {
    static MainActivity login(String user, String password) throws Exception {
        MainActivity a = Ui.start();
        Ui.login(a, user, password);
        return a;
    }

    /** Taps the Carriera tab, where the career menu shows. */
    static void careerTab(MainActivity a) {
        ((ViewGroup) a.findViewById(R.id.sliding_tabs)).getChildAt(2).performClick();
        // Idling runs what the tab click posted before any menu item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View career(MainActivity a) {
        return a.careerFragment.getView();
    }

    static GridView grid(MainActivity a) {
        return (GridView) career(a).findViewById(android.R.id.list);
    }

    /** The names the grid shows, in order. */
    static List<String> names(MainActivity a) {
        ListAdapter adapter = grid(a).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((ExamEntry) adapter.getItem(i)).name);
        return names;
    }

    static View row(MainActivity a, String name) {
        GridView grid = grid(a);
        // indexOf gives -1 for a name the grid lacks, so callers must pass a listed name.
        return grid.getAdapter().getView(names(a).indexOf(name), null, grid);
    }

    /** Taps a filter button and waits for the grid to show the given number of exams. */
    static void pick(MainActivity a, int button, int count) throws InterruptedException {
        career(a).findViewById(button).performClick();
        // The wait covers the grid being refilled after the click.
        Ui.settle(() -> grid(a).getAdapter().getCount() == count);
    }

    static DialogFragment dialog(MainActivity a, String tag) {
        // Idling first lets a pending fragment transaction run so the dialog is found.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    static void arithmeticMean(MainActivity a) {
        // commit() writes synchronously, so the next read of the preference sees Aritmetica.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("preferences_mean_type", "Aritmetica").commit();
    }

    @Test
    public void homeSummaryShowsMeanCreditsAndCounts() throws Exception {
        Portal.stop(); // Drops bookings that other tests may have made.
        Portal.start();
        MainActivity a = login("A000001", "alfa2024");
        View home = a.homepageFragment.getView();
        assertEquals("27,73", Ui.text(home, R.id.homepage_mean_30));
        assertEquals("36", Ui.text(home, R.id.earned_credits));
        assertEquals("78", Ui.text(home, R.id.credits_you_should_earn));
        // 36 of 78 credits is 46.15%, shown by the bar as 46.
        assertEquals(46, ((ProgressBar) home.findViewById(R.id.homepage_credits_progress_bar)).getProgress());
        assertEquals("5", Ui.text(home, R.id.homepage_passed_exams));
        // Counts the two future bookings, not the past one.
        assertEquals("2", Ui.text(home, R.id.booked_exams));
        assertEquals(View.VISIBLE, home.findViewById(R.id.homepage_summary).getVisibility());
    }

    @Test
    public void careerTabShowsExamsMeansAndPullsToRefresh() throws Exception {
        MainActivity a = login("A000001", "alfa2024");
        assertEquals(List.of("Fisica I", "Reti di Calcolatori", "Sistemi Operativi", "Calcolatori Elettronici",
                "Ingegneria del Software", "Fondamenti di Informatica", "Analisi Matematica I", "Lingua Inglese",
                "Geometria e Algebra", "Basi di Dati"), names(a));
        View passed = row(a, "Analisi Matematica I");
        assertEquals("14/02/2023", Ui.text(passed, R.id.row_exam_booked_date));
        assertEquals("28", Ui.text(passed, R.id.row_exam_grade));
        // A 28 is drawn in the VERY_GOOD colour, as in the grade rules test.
        assertEquals(GradeCategory.VERY_GOOD, ((TextView) passed.findViewById(R.id.row_exam_grade)).getCurrentTextColor());
        assertEquals("9", Ui.text(passed, R.id.row_exam_cfu));
        // An exam that can be booked shows a link text in place of the date.
        assertEquals("Vai alla prenotazione", Ui.text(row(a, "Calcolatori Elettronici"), R.id.row_exam_booked_date));
        assertEquals("6", Ui.text(row(a, "Calcolatori Elettronici"), R.id.row_exam_cfu));
        View c = career(a);
        assertEquals("Media ponderata", Ui.text(c, R.id.career_mean_30_label));
        assertEquals("27,73", Ui.text(c, R.id.career_mean_30));
        // The 110 figure is the 30 mean scaled by 110/30: 27.73 × 110 / 30 ≈ 101.68.
        assertEquals("101,68", Ui.text(c, R.id.career_mean_110));

        // A pull down on the grid reloads with its header text.
        ListAdapter before = grid(a).getAdapter();
        View layout = c.findViewById(R.id.career_ptr_layout);
        View header = layout.findViewById(R.id.ptr_content);
        long t = SystemClock.uptimeMillis();
        float dp = a.getResources().getDisplayMetrics().density;
        // Each step is an action and a y in dp, multiplied by the density below so the drag covers
        // the same distance on any screen; the x stays at 50 pixels.
        int[][] pull = {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 170},
                {MotionEvent.ACTION_MOVE, 320}, {MotionEvent.ACTION_UP, 320}};
        for (int[] e : pull) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1] * dp, 0));
        // Right after release the header shows the first loading step; after settling it has shown
        // the last and hidden again, with a new adapter of ten exams.
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Controllo degli esami", Ui.text(header, R.id.ptr_text));
        Ui.settle();
        assertEquals("Controllo della media e dei crediti", Ui.text(header, R.id.ptr_text));
        assertEquals(View.GONE, header.getVisibility());
        assertNotSame(before, grid(a).getAdapter());
        assertEquals(10, grid(a).getAdapter().getCount());
    }

    @Test
    public void filterDrawerFiltersAndReappliesTheSavedChoice() throws Exception {
        MainActivity a = login("A000001", "alfa2024");
        View drawer = career(a).findViewById(R.id.drawer_menu_filter_exams);
        careerTab(a);
        // The filter menu item opens the drawer; picking a filter closes it.
        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_item_filter_exams));
        assertEquals(View.VISIBLE, drawer.getVisibility());
        pick(a, R.id.drawer_menu_radio_button_passed_exams, 5);
        assertEquals(View.GONE, drawer.getVisibility());
        assertEquals(List.of("Fondamenti di Informatica", "Analisi Matematica I", "Lingua Inglese",
                "Geometria e Algebra", "Basi di Dati"), names(a));
        // A refresh keeps the saved filter: the preference still reads back the same and the grid
        // still holds only the five passed exams.
        a.careerFragment.onRefreshStarted();
        Ui.settle();
        assertEquals(5, AppPreferences.getExamsFilter());
        assertEquals(5, names(a).size());
        assertTrue(grid(a).getAdapter().getItem(0) instanceof PassedExam);
    }

    @Test
    public void filterButtonsSelectYearsKindsOrAllAndAnEmptyResultFadesInTheEmptyView() throws Exception {
        MainActivity a = login("A000001", "alfa2024");
        // Button and expected count: years 1, 2 and 3 give 5, 3 and 2, bookable and passed 5 each,
        // each split adding up to the ten exams.
        int[][] cases = {{R.id.drawer_menu_radio_button_first_year, 5}, {R.id.drawer_menu_radio_button_second_year, 3},
                {R.id.drawer_menu_radio_button_third_year, 2}, {R.id.drawer_menu_radio_button_bookable_exams, 5},
                {R.id.drawer_menu_radio_button_passed_exams, 5}, {R.id.drawer_menu_radio_button_all_the_exams, 10}};
        // The last name expected after each pick, in the same order as the cases.
        String[] last = {"Geometria e Algebra", "Basi di Dati", "Ingegneria del Software", "Ingegneria del Software",
                "Basi di Dati", "Basi di Dati"};
        for (int i = 0; i < cases.length; i++) {
            pick(a, cases[i][0], cases[i][1]);
            assertEquals(last[i], names(a).get(cases[i][1] - 1));
        }
        // This student has third-year exams, so that button shows; for the third student it is
        // hidden.
        assertEquals(View.VISIBLE, career(a).findViewById(R.id.drawer_menu_radio_button_third_year).getVisibility());
        View empty = career(a).findViewById(R.id.exam_list_empty_view);
        assertEquals(View.GONE, empty.getVisibility());
        // Other exams match nothing here, so the empty view appears with a fade whose length comes
        // from a resource and which ends fully opaque.
        pick(a, R.id.drawer_menu_radio_button_other_exams, 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The fade the empty result started: its length and where it ends.
        assertEquals(a.getResources().getInteger(R.integer.anim_duration_empty_view_fade_in), empty.animate().getDuration());
        assertEquals(1f, empty.getAlpha(), 0f);
    }

    @Test
    public void meansFollowTheMeanTypeAndFallBackToThePassedExams() throws Exception {
        Portal.start();
        // The controller is kept to drive the activity through stop and start later.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        Ui.login(a, "C000003", "gamma2024");
        Ui.settle();
        // The portal shows no means for this student: 27 on 9 CFU, 24 on 9 and 30 on 6.
        View v = career(a);
        // Weighted: (27×9 + 24×9 + 30×6) / 24 = 639 / 24 = 26.625, shown as 26,62; times 110/30
        // that is 97.625, shown as 97,62.
        assertEquals("26,62", Ui.text(v, R.id.career_mean_30));
        assertEquals("97,62", Ui.text(v, R.id.career_mean_110));
        // No exams of year three for this student, so that filter button is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.drawer_menu_radio_button_third_year).getVisibility());
        arithmeticMean(a);
        // The activity is stopped and started again, after which the tab shows the arithmetic
        // mean.
        c.pause().stop().restart().start().resume();
        Ui.settle();
        assertEquals("Media aritmetica", Ui.text(v, R.id.career_mean_30_label));
        // Arithmetic: (27 + 24 + 30) / 3 = 27, and 27 × 110 / 30 = 99.
        assertEquals("27,00", Ui.text(v, R.id.career_mean_30));
        assertEquals("99,00", Ui.text(v, R.id.career_mean_110));
    }

    @Test
    public void passedExamShowsDetailsOtherExamItsCredits() throws Exception {
        MainActivity a = login("B000002", "beta2024");
        GridView grid = grid(a);
        // A null view is enough for the grid's click listener; the position picks the exam.
        grid.performItemClick(null, names(a).indexOf("Chimica Organica"), 0);
        // A passed exam opens its details dialog, found by the tag string as written here.
        View d = dialog(a, "ExamPassedDetailsDialogFragment").getDialog().findViewById(R.id.exam_passed_details_subject).getRootView();
        assertEquals("Chimica Organica", Ui.text(d, R.id.exam_passed_details_subject));
        assertEquals("10/02/2022", Ui.text(d, R.id.exam_passed_details_date));
        assertEquals("9", Ui.text(d, R.id.exam_passed_details_cfu));
        assertEquals("26", Ui.text(d, R.id.exam_passed_details_grade));
        dialog(a, "ExamPassedDetailsDialogFragment").dismiss();
        // The previous dialog is dismissed first; an exam not yet passed opens the other details
        // dialog with its CFU.
        grid.performItemClick(null, names(a).indexOf("Biochimica"), 0);
        d = dialog(a, ExamOthersDetailsDialogFragment.TAG).getDialog().findViewById(R.id.exam_others_details_subject).getRootView();
        assertEquals("Biochimica", Ui.text(d, R.id.exam_others_details_subject));
        assertEquals("9", Ui.text(d, R.id.exam_others_details_cfu));
    }

    @Test
    public void speculateProjectsBothMeansAsThePickersChange() throws Exception {
        MainActivity a = login("A000001", "alfa2024");
        careerTab(a);
        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_item_speculate));
        View d = dialog(a, SpeculateExamDialogFragment.TAG).getDialog().findViewById(R.id.speculate_mean30).getRootView();
        assertEquals("27,73", Ui.text(d, R.id.speculate_actual_mean30));
        // With the pickers untouched, the projection already differs from the actual mean.
        assertEquals("27,34", Ui.text(d, R.id.speculate_mean30));
        // Each picker change recomputes both projected means.
        change(d, R.id.speculate_number_picker_grade, 30);
        assertEquals("28,05", Ui.text(d, R.id.speculate_mean30));
        assertEquals("102,87", Ui.text(d, R.id.speculate_mean110));
        change(d, R.id.speculate_number_picker_cfu, 12);
        assertEquals("28,30", Ui.text(d, R.id.speculate_mean30));
        assertEquals("103,76", Ui.text(d, R.id.speculate_mean110));
        dialog(a, SpeculateExamDialogFragment.TAG).dismiss();

        // The arithmetic mean counts exams, not credits: the CFU picker is hidden.
        arithmeticMean(a);
        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_item_speculate));
        d = dialog(a, SpeculateExamDialogFragment.TAG).getDialog().findViewById(R.id.speculate_mean30).getRootView();
        // The arithmetic actual mean differs from the weighted one shown before.
        assertEquals("27,50", Ui.text(d, R.id.speculate_actual_mean30));
        assertEquals(View.GONE, d.findViewById(R.id.speculate_number_picker_cfu).getVisibility());
        change(d, R.id.speculate_number_picker_grade, 30);
        // Five passed exams at 27.50 sum to 137.5; a 30 gives 167.5 / 6 ≈ 27.92, and 27.92 × 110 /
        // 30 ≈ 102.36.
        assertEquals("27,92", Ui.text(d, R.id.speculate_mean30));
        assertEquals("102,36", Ui.text(d, R.id.speculate_mean110));
    }

    static void change(View dialog, int picker, int value) {
        NumberPicker p = (NumberPicker) dialog.findViewById(picker);
        int old = p.getValue();
        p.setValue(value);
        // setValue does not call the change listener, so the test calls it with the old and new
        // values as a user's change would.
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
    }
}
