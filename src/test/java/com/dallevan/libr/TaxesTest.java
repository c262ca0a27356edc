/*
 * Checks the tax list in two ways: through the screen, after logging in and after a fresh start,
 * and directly on PageParser.parseTaxes and Tax.isExpired using hand-built HTML. The screen tests
 * share list() and pull(). list() moves the pager and waits for it before reading the fragment's
 * ListView. pull() plays a finger drag. assertTaxes() checks the rows the first student should
 * see, whatever their order.
 */
package com.dallevan.libr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dallevan.libr.model.Tax;
import com.dallevan.libr.model.list.TaxList;
import com.dallevan.libr.scraper.PageParser;
import com.dallevan.libr.storage.ExamsDatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaxesTest {
    /** The fragment's list, with the fragment's page shown. */
    static ListView list(MainActivity activity, Fragment fragment, int page) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
        // Waiting after the page change lets any work it started finish before the fragment's list
        // is read.
        Ui.settle();
        return (ListView) fragment.getView().findViewById(android.R.id.list);
    }

    /** Pulls the content of a pull-to-refresh layout down and lets go, as a finger would. */
    static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 4f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The 50-pixel move starts the drag and the 1000-pixel move carries it well down before
        // the finger lifts at the same place. All four events share down time t and come 10 ms
        // apart.
        float[] ys = {y, y + 50, y + 1000, y + 1000};
        for (int i = 0; i < actions.length; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], x, ys[i], 0));
    }

    /** The two unpaid taxes of A000001, in whichever order their deadlines' text puts them. */
    static void assertTaxes(ListView list) {
        assertEquals(3, list.getAdapter().getCount()); // two taxes and the footer
        Map<String, View> rows = new HashMap<>();
        // Rows are keyed by their deadline text, so the checks below do not depend on row order.
        // Two rows with the same deadline text would overwrite each other in the map.
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.put(Ui.text(row, R.id.row_tax_deadline), row);
        }
        // Ui.day(-15) is fifteen days ago and gets the "Scaduta il " prefix; the second tax is due
        // in 30 days and gets "Scade il ".
        View expired = rows.get("Scaduta il " + Ui.day(-15));
        assertEquals("SECONDA RATA TASSE UNIVERSITARIE", Ui.text(expired, R.id.row_tax_description));
        assertEquals("450,00", Ui.text(expired, R.id.row_tax_amount));
        // If no row has this deadline text, rows.get gives null and Ui.text fails on it.
        assertEquals("156,00", Ui.text(rows.get("Scade il " + Ui.day(30)), R.id.row_tax_amount));
    }

    @Test
    public void unpaidTaxesAreListedSavedPulledAndShownOnTheNextStart() throws Exception {
        MainActivity activity = Ui.start();
        Ui.login(activity, "A000001", "alfa2024");
        ListView list = list(activity, activity.taxListFragment, 0);
        assertTaxes(list);
        assertTrue(Ui.text(activity.taxListFragment.getView(), R.id.footer_tax_list_last_update_text_view).startsWith("Aggiornato "));

        // Once the saved taxes are cleared, a count of 2 after the pull can only come from the
        // refresh saving them again.
        ExamsDatabaseHelper.clearTaxes();
        // The first child of the fragment's view is the layout that takes the pull.
        pull(((ViewGroup) activity.taxListFragment.getView()).getChildAt(0));
        Ui.settle();
        assertEquals(2, TaxList.load().size());

        Portal.stop(); // the next start can only show what was saved
        // The activity is built directly rather than through Ui.start(), which would start the
        // portal again.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTaxes(list(next, next.taxListFragment, 0));
        // Starting the portal again ends the test in the state it began in.
        Portal.start();
    }

    @Test
    public void studentWithNothingUnpaidSeesTheEmptyText() throws Exception {
        MainActivity activity = Ui.start();
        Ui.login(activity, "C000003", "gamma2024");
        ListView list = list(activity, activity.taxListFragment, 0);
        // With nothing unpaid, the footer is the adapter's only item.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Nessuna tassa da pagare", Ui.text(activity.taxListFragment.getView(), R.id.tax_list_empty_view));
    }

    @Test
    public void onlyUnpaidTaxesAreKeptInDeadlineOrderAndExpireFromTheirDay() {
        // Each row follows the portal's columns: the code inside a link, an empty cell, the year,
        // the description, the deadline, the amount with a euro sign, and the paid state as an
        // image title.
        String rows = "";
        String[][] taxes = {{"7", "Terza rata", "01/02/2027", "pagato"}, {"8", "Quarta rata", "20/02/2027", "non pagato"},
                {"9", "Mora", "10/02/2027", "non pagato"}};
        for (String[] t : taxes)
            rows += "<tr><td><a>" + t[0] + "</a></td><td></td><td>2025/2026</td><td>" + t[1] + "</td><td>" + t[2]
                    + "</td><td>&euro; 12,50</td><td><img title=\"" + t[3] + "\"></td></tr>";
        List<Tax> parsed = PageParser.parseTaxes(Jsoup.parse("<table class=\"detail_table\"><tbody>" + rows + "</tbody></table>"));
        // The paid "Terza rata" is dropped. The other two come back sorted by deadline, 10/02
        // before 20/02, even though they were given in the other order.
        assertEquals(2, parsed.size());
        assertEquals("Mora", parsed.get(0).description);
        // The euro sign and the space are stripped from "&euro; 12,50", leaving "12,50".
        assertEquals("12,50", parsed.get(0).amount);
        assertEquals("9", parsed.get(0).code);
        assertEquals("20/02/2027", parsed.get(1).deadline);

        // A tax counts as expired on its deadline day itself, not only after it. Deadline text
        // that is not a date, such as "presto", never counts as expired.
        assertTrue(new Tax("", "", "", Ui.day(0), "").isExpired());
        assertFalse(new Tax("", "", "", Ui.day(1), "").isExpired());
        assertFalse(new Tax("", "", "", "presto", "").isExpired());
    }
}
