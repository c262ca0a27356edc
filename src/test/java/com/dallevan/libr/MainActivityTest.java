/*
 * Checks the main screen's layout and tab navigation: the four tab titles with Home selected at
 * start, the title, and empty-home instructions whose click fades the login item back in. It also
 * checks that finger drags move the pager one page at a time and that the career menu items show
 * only on the third page. Touches are built as MotionEvents, and the main looper is idled before
 * each menu check so any pending menu rebuild has run.
 */
package com.dallevan.libr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsFourTabsWithTheEmptyHomeAndItsInstructionsFadeTheLoginItem() throws Exception {
        MainActivity activity = Ui.start();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.sliding_tabs);
        String[] titles = {"Tasse", "Home", "Carriera", "Prenotati"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            // Only index 1, the Home tab, is selected.
            assertEquals(i == 1, tabs.getChildAt(i).isSelected());
        }
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(" Libr", activity.getActionBar().getTitle().toString());

        View instructions = activity.findViewById(R.id.homepage_first_time_login_instructions);
        assertTrue(instructions.isShown());
        View login = activity.findViewById(R.id.menu_item_login);
        // The click drops the login item's alpha to 0 at once. After two seconds of looper time it
        // must be back at 1, so the fade has to finish within that time.
        instructions.performClick();
        assertEquals(0f, login.getAlpha(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1f, login.getAlpha(), 0f);
    }

    @Test
    public void aDragSwitchesToTheNeighbourTabAndOnlyCarrieraShowsTheCareerMenu() throws Exception {
        MainActivity activity = Ui.start();
        Ui.login(activity, "A000001", "alfa2024");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.sliding_tabs);
        // Right to left on Home, back, to the right twice: the second stops at Tasse, the first page.
        float[][] drags = {{0.8f, 0.2f}, {0.2f, 0.8f}, {0.2f, 0.8f}, {0.2f, 0.8f}};
        // Expected page after each drag: 2, then 1, then 0, and 0 again because nothing lies left
        // of the first page.
        int[] shown = {2, 1, 0, 0};
        for (int i = 0; i < drags.length; i++) {
            drag(pager, drags[i][0], drags[i][1]);
            assertEquals(shown[i], pager.getCurrentItem());
            assertTrue(tabs.getChildAt(shown[i]).isSelected());
            assertEquals(shown[i] == 2, shows(activity, R.id.menu_item_filter_exams));
            assertEquals(shown[i] == 2, shows(activity, R.id.menu_item_speculate));
        }
        // Jumping to page 3 without a drag must also leave the career menu hidden.
        pager.setCurrentItem(3);
        assertFalse(shows(activity, R.id.menu_item_filter_exams));
    }

    /** A finger drawn across the pager from one fraction of its width to another, at mid height. */
    static void drag(View pager, float from, float to) {
        // Event times start at the current uptime so the pager sees a fresh gesture. Moves come 40
        // ms apart and the up comes at 200 ms.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * pager.getWidth(), y, 0));
        // Four moves split the distance evenly; for example from 0.8 to 0.2 they land at 0.65,
        // 0.5, 0.35 and 0.2 of the width, so the last move already reaches the end point.
        for (int step = 1; step <= 4; step++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * step, MotionEvent.ACTION_MOVE,
                    (from + (to - from) * step / 4) * pager.getWidth(), y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to * pager.getWidth(), y, 0));
    }

    static boolean shows(MainActivity activity, int id) {
        // Idling first lets a queued menu rebuild finish. A missing item counts as not shown, and
        // so does a present but hidden one.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
        return item != null && item.isVisible();
    }
}
