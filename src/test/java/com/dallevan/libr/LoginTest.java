package com.dallevan.libr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dallevan.libr.storage.LoginPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void goodLoginShowsTheStudentsHome() throws Exception {
        MainActivity activity = Ui.start();
        Ui.login(activity, "A000001", "alfa2024");
        assertNull(Ui.snackbar(activity));
        assertTrue(LoginPreferences.isFirstLoginEver());
        assertNull(activity.homepageFragmentEmpty);
        assertNotNull(activity.homepageFragment);
        TextView title = (TextView) activity.findViewById(R.id.homepage_title);
        assertTrue(title.getText().toString(), title.getText().toString().contains("Mario"));
        assertEquals("A000001", ((TextView) activity.findViewById(R.id.homepage_matriculation_number)).getText().toString());
    }
}
