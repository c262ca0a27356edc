/*
 * Exercises the main screen's menu items and start-time dialogs: help, credits, changelog,
 * feedback mail and rating. Preferences are seeded with stored before the activity starts, and
 * dialogs are looked up by fragment tag. Other apps on the device are faked by registering
 * ResolveInfo entries with Robolectric's package manager, so the app's intent queries find them.
 * Started activities are then read back from the shadow activity to check the intents the app
 * built.
 */
package com.dallevan.libr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dallevan.libr.dialogs.InstructionsDialogFragment;
import com.dallevan.libr.storage.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * One day in milliseconds, 86,400,000. The last factor makes the multiplication long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Stores app state before MainActivity starts, in the file and under the keys AppPreferences uses. */
    private static void stored(String key, long value) {
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.dallevan.libr_preferences", Context.MODE_PRIVATE);
        // Only the install time key holds a long, and every other key is written as an int, so a
        // value outside the int range would be cut by the cast. commit writes at once, so the
        // activity started next reads the value.
        if (key.equals(AppPreferences.firstInstallKey))
            prefs.edit().putLong(key, value).commit();
        else
            prefs.edit().putInt(key, (int) value).commit();
    }

    private static Dialog dialog(MainActivity main, String tag) {
        // Returns null when no fragment with that tag was added; the changelog tests rely on this.
        DialogFragment fragment = (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    /**
     * Searches the view tree depth first, root included, and returns the first view of the given
     * type, or null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view))
            return view;
        // The instanceof check in the loop condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Makes an app on the device answer an intent. */
    private static void installed(MainActivity main, Intent intent, String packageName) {
        // Builds a minimal activity entry whose component name and label come from the package
        // name. Registering it makes queries for this exact intent return that package.
        ResolveInfo info = new ResolveInfo();
        info.isDefault = true;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.nonLocalizedLabel = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static void clickGroup(ExpandableListView list, int group) {
        // performItemClick works on flat list positions, so the group index is packed and
        // converted first. The idle lets the expand or collapse take effect.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void helpShowsTheInstructionsOneGroupOpenAtATime() throws Exception {
        MainActivity main = Ui.start();
        Ui.menu(main, R.id.menu_item_help);
        Dialog help = dialog(main, InstructionsDialogFragment.TAG);
        assertTrue(help.isShowing());
        ExpandableListView list = (ExpandableListView) help.findViewById(R.id.dialog_instructions_list_view);
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());

        // Opening group 2 must collapse group 0, so at most one group is open. Clicking the open
        // group again closes it.
        clickGroup(list, 0);
        assertTrue(list.isGroupExpanded(0));
        clickGroup(list, 2);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(2));
        View row = list.getExpandableListAdapter().getChildView(2, 0, true, null, list);
        Spanned body = (Spanned) ((TextView) row.findViewById(R.id.instruction)).getText();
        // The first child of group 2 must hold exactly one inline image span.
        assertEquals(1, body.getSpans(0, body.length(), ImageSpan.class).length);
        clickGroup(list, 2);
        assertFalse(list.isGroupExpanded(2));
    }

    @Test
    public void creditsShowsTheCreditsDialog() throws Exception {
        MainActivity main = Ui.start();
        Ui.menu(main, R.id.menu_item_credits);
        Dialog credits = dialog(main, "CreditsDialogFragment");
        assertTrue(credits.isShowing());
        assertEquals("Libr", ((TextView) credits.findViewById(R.id.credits_title)).getText().toString());
    }

    @Test
    public void changelogShowsAfterAnUpdate() throws Exception {
        // The stored value 7 differs from the version recorded afterwards, 1, and the dialog
        // shows. Once it has shown, 1 is stored.
        stored("LAST_VERSION_SHOWN_CHANGELOG_DIALOG", 7);
        MainActivity main = Ui.start();
        Dialog changelog = dialog(main, "ChangelogDialogFragment");
        assertTrue(changelog.isShowing());
        // The WebView is found by type in the dialog's decor view and its last loaded URL is read
        // from its shadow.
        WebView page = (WebView) find(changelog.getWindow().getDecorView(), WebView.class);
        assertEquals("file:///android_asset/html/changelog.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(1, AppPreferences.getLastChangelogVersionShown());
        ((AlertDialog) changelog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(changelog.isShowing());
    }

    @Test
    public void noChangelogOnAFreshInstallNorTwiceForOneVersion() throws Exception {
        // A fresh install shows no changelog but still records version 1, so a second activity
        // built afterwards shows none either.
        assertNull(dialog(Ui.start(), "ChangelogDialogFragment"));
        assertEquals(1, AppPreferences.getLastChangelogVersionShown());
        assertNull(dialog(Robolectric.buildActivity(MainActivity.class).setup().get(), "ChangelogDialogFragment"));
    }

    @Test
    public void feedbackOpensTheMailChooserWithoutPaypal() throws Exception {
        MainActivity main = Ui.start();
        // Both apps answer the same mailto intent. The chooser must target only the second one and
        // carry no initial intents, so the first package is left out.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
        installed(main, mail, "com.paypal.android.p2pmobile");
        installed(main, mail, "org.example.mail");
        Ui.menu(main, R.id.menu_item_feedback);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps one targeted intent that keeps the original action and address and
        // adds the subject.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.mail", target.getPackage());
        assertEquals(Intent.ACTION_SENDTO, target.getAction());
        assertEquals(mail.getData(), target.getData());
        assertEquals("Libr - Supporto", target.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    @Test
    public void rateAfterSixStartsAndAWeekOpensTheStoreOrTheWebPage() throws Exception {
        // Five stored starts plus the start made here give six, and the install time is eight days
        // back, so the rate item appears.
        stored(AppPreferences.startedCountKey, 5);
        stored(AppPreferences.firstInstallKey, System.currentTimeMillis() - 8 * DAY);
        MainActivity main = Ui.start();
        assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.menu_item_rate_this_app));
        // With checkActivities on, startActivity fails for intents nothing resolves, so each
        // launch below only passes if a registered app answers it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dallevan.libr"));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dallevan.libr"));
        installed(main, store, "org.example.store");
        installed(main, web, "org.example.browser");

        // While the store app is registered, the market URI opens. After its entry is removed, the
        // same item falls back to the web page, launched with FLAG_ACTIVITY_NO_HISTORY.
        Ui.menu(main, R.id.menu_item_rate_this_app);
        assertEquals(store.getData(), shadowOf(main).getNextStartedActivity().getData());
        shadowOf(main.getPackageManager()).removeResolveInfosForIntent(store, "org.example.store");
        Ui.menu(main, R.id.menu_item_rate_this_app);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(web.getData(), opened.getData());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }

    @Test
    public void rateIsHiddenBeforeSixStartsOrBeforeAWeek() throws Exception {
        stored(AppPreferences.startedCountKey, 5);
        // Six days is under a week, so the item stays hidden even though this start makes six.
        stored(AppPreferences.firstInstallKey, System.currentTimeMillis() - 6 * DAY);
        MainActivity main = Ui.start();
        assertNull(shadowOf(main).getOptionsMenu().findItem(R.id.menu_item_rate_this_app));

        // With four stored starts the new activity reaches only five, so eight days alone do not
        // show the item.
        stored(AppPreferences.startedCountKey, 4);
        stored(AppPreferences.firstInstallKey, System.currentTimeMillis() - 8 * DAY);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getOptionsMenu().findItem(R.id.menu_item_rate_this_app));
    }
}
