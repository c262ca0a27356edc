package com.dallevan.libr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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
            assertEquals(i == 1, tabs.getChildAt(i).isSelected());
        }
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(" Libr", activity.getActionBar().getTitle().toString());

        View instructions = activity.findViewById(R.id.homepage_first_time_login_instructions);
        assertTrue(instructions.isShown());
        View login = activity.findViewById(R.id.menu_item_login);
        instructions.performClick();
        assertEquals(0f, login.getAlpha(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1f, login.getAlpha(), 0f);
    }
}
