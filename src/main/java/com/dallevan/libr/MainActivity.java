/*
 * Hosts the app's main screen: a four-tab ViewPager, a styled toolbar with a progress bar, and an
 * options menu. It also routes results from login and booking tasks back to the tab fragments.
 * Tasks run on a retained worker fragment; its listeners call back into the callbacks here, which
 * update progress, the menu and whichever fragments are attached. Shared state lives in static
 * holders (TypefaceHelper, VibratorHolder, LoginPreferences, AppPreferences, AccountInfo). So
 * onCreate must fill the fonts and preferences before the layout and later callbacks read them. An
 * automatic login fires once from onStart, and again when the app returns after more than twenty
 * minutes away.
 */
package com.dallevan.libr;

import io.fabric.sdk.android.Fabric;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dallevan.libr.booking.BookSessionTask;
import com.dallevan.libr.booking.BookedSessionListFragment;
import com.dallevan.libr.booking.BookingCallback;
import com.dallevan.libr.booking.CareerFragment;
import com.dallevan.libr.booking.CareerPrefs;
import com.dallevan.libr.booking.CredentialsListener;
import com.dallevan.libr.booking.CredentialsTask;
import com.dallevan.libr.booking.EmptyHomepageFragment;
import com.dallevan.libr.booking.ExamDownloadFlags;
import com.dallevan.libr.booking.HomepageFragment;
import com.dallevan.libr.booking.Refreshable;
import com.dallevan.libr.booking.RetainedTaskFragment;
import com.dallevan.libr.booking.TaxDownloadPrefs;
import com.dallevan.libr.booking.TaxListFragment;
import com.dallevan.libr.dialogs.BookedSessionListener;
import com.dallevan.libr.dialogs.ChangelogDialogFragment;
import com.dallevan.libr.dialogs.CreditsDialogFragment;
import com.dallevan.libr.dialogs.InstructionsDialogFragment;
import com.dallevan.libr.dialogs.LoginDialogFragment;
import com.dallevan.libr.dialogs.LoginListener;
import com.dallevan.libr.dialogs.SessionActionListener;
import com.dallevan.libr.dialogs.SessionListDialogFragment;
import com.dallevan.libr.dialogs.SessionSelectionListener;
import com.dallevan.libr.exception.AppException;
import com.dallevan.libr.exception.NetworkException;
import com.dallevan.libr.exception.SessionExpiredException;
import com.dallevan.libr.callback.ToggleCallback;
import com.dallevan.libr.scraper.AccountInfo;
import com.dallevan.libr.storage.AppPreferences;
import com.dallevan.libr.storage.LoginPreferences;
import com.dallevan.libr.ui.ErrorUtils;
import com.dallevan.libr.ui.ExpiredSessionClickListener;
import com.dallevan.libr.ui.LoginErrorClickListener;
import com.dallevan.libr.ui.SoundPlayer;
import com.dallevan.libr.ui.ViewAnimations;
import com.dallevan.utils.IntentChooserFactory;
import com.dallevan.utils.Preconditions;
import com.dallevan.utils.TypefaceHelper;
import com.dallevan.utils.TypefaceSpan;
import com.dallevan.utils.Validations;
import com.dallevan.utils.VibratorHolder;
import com.dallevan.utils.ui.transformers.DepthPageTransformer;
import com.dallevan.utils.ui.transformers.ZoomOutPageTransformer;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;
import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;

import java.io.IOException;
import java.util.HashMap;

/**
 * Implements the listener interfaces so that dialogs, tasks and fragments can call back into this
 * activity, which then fans each event out to the fragments.
 */
public class MainActivity extends AppCompatActivity implements SessionActionListener, BookedSessionListener, LoginListener, SessionSelectionListener, BookingCallback, CredentialsListener, Refreshable, ToggleCallback {
    /**
     * Intent extra read in onResume; its string value selects the page transition for the pager.
     */
    public static final String VIEW_PAGER_ANIMATION_EXTRA = "VIEW_PAGER_ANIMATION_EXTRA";
    /**
     * Used both as the fragment manager tag when the worker is added and as the saved-state bundle
     * key.
     */
    private static final String WORKER_FRAGMENT_TAG = "WorkerFragment";
    /**
     * This key and the next one serve two purposes: they name the launching Intent extras and also
     * the keys under which onSaveInstanceState stores the flags.
     */
    private static final String SHOULD_LOGIN_EXTRA = "MainActivitySHOULD_LOGIN_EXTRA";
    private static final String SHOULD_NOTIFY_IO_EXCEPTION_EXTRA = "MainActivitySHOULD_NOTIFY_IO_EXCEPTION_EXTRA";
    private static final String HOMEPAGE_FRAGMENT_TAG = "HomepageFragment";
    private static final String HOMEPAGE_FRAGMENT_EMPTY_TAG = "HomepageFragmentEmpty";
    private static final String TAXLIST_FRAGMENT_TAG = "TaxListFragment";
    private static final String CAREER_FRAGMENT_TAG = "CareerFragment";
    private ViewPager viewPager;
    private ProgressBar progressBar;
    /**
     * Defaults to true; onStart clears it once the automatic login has fired, and it is saved
     * across recreation so a rotation does not log in again.
     */
    private boolean shouldLogin;
    /**
     * Passed to the automatic login, so the launcher decides whether a network failure on that
     * first attempt is shown to the user.
     */
    private boolean shouldNotifyIoException;
    //Fragments
    TaxListFragment taxListFragment;
    /**
     * These fragment fields are read back from the saved bundle on recreation and nulled in
     * onDestroy, so every callback must expect null or detached fragments.
     */
    HomepageFragment homepageFragment;
    EmptyHomepageFragment homepageFragmentEmpty;
    CareerFragment careerFragment;
    BookedSessionListFragment downloadFragment;
    /**
     * Fragment without UI that owns the running login and booking tasks and the listeners they
     * report to; its isSubmitRunning state drives the progress bar and the login menu item.
     */
    private RetainedTaskFragment workerFragment;
    /**
     * True between onStop and onRestart; removeEmptyHomepageFragment checks it because committing
     * a fragment transaction after state is saved throws IllegalStateException.
     */
    private boolean isStopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Setup Crashlytics for crash reports
        Fabric.with(this, new Crashlytics());
        //Load typeface before setting layout
        Preconditions.checkNotNull(this);
        // The typefaces go into static fields, so they stay shared by the whole process after this
        // activity is gone.
        final AssetManager assets = getAssets();
        TypefaceHelper.regularTypeface = Typeface.createFromAsset(assets, "fonts/Roboto_v2.0/Roboto-Regular.ttf");
        TypefaceHelper.lightItalicTypeface = Typeface.createFromAsset(assets, "fonts/Roboto_v2.0/Roboto-LightItalic.ttf");
        TypefaceHelper.lightTypeface = Typeface.createFromAsset(assets, "fonts/Roboto_v2.0/Roboto-Light.ttf");
        TypefaceHelper.boldTypeface = Typeface.createFromAsset(assets, "fonts/Roboto_v2.0/Roboto-Bold.ttf");
        TypefaceHelper.italicTypeface = Typeface.createFromAsset(assets, "fonts/Roboto_v2.0/Roboto-Italic.ttf");
        TypefaceHelper.thinTypeface = Typeface.createFromAsset(assets, "fonts/Roboto_v2.0/Roboto-Thin.ttf");

        setContentView(R.layout.activity_main);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // The leading space is part of the text, and both spans cover offsets 0 to length, so the
        // space gets the same font and size as the word.
        final SpannableString titleSpannableString = new SpannableString(" Libr");
        final String toolbarFont = "Herculanum.ttf";
        final TypefaceSpan typefaceSpan = new TypefaceSpan(this, toolbarFont);
        titleSpannableString.setSpan(typefaceSpan, 0, titleSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final int titleSize = getResources().getDimensionPixelSize(R.dimen.main_logo_text_size);
        // The false flag means the size is in pixels, which matches the pixel value returned by
        // getDimensionPixelSize.
        final AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(titleSize, false);
        titleSpannableString.setSpan(sizeSpan, 0, titleSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(titleSpannableString);

        progressBar = (ProgressBar) toolbar.findViewById(R.id.toolbar_progress_bar);

        // Replaces whatever layout params the bar had in the layout with Toolbar params that carry
        // no gravity.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Gravity.NO_GRAVITY);
        progressBar.setLayoutParams(layoutParams);

        // Converts 8dp to pixels for the current density; on a 2.0 density screen this gives 16
        // pixels of padding on each side.
        final int strokePadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8, getResources().getDisplayMetrics()));
        progressBar.setPadding(strokePadding, 0, strokePadding, 0);
        // Set default preferences if not happened yet
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // Initialize application preferences
        AppPreferences.init(this);
        // Must run after AppPreferences.init, because it copies the preferences object that init
        // prepares.
        LoginPreferences.prefs = AppPreferences.getPrefs();
        // When the extras are absent, automatic login is on and network errors are not reported.
        shouldLogin = getIntent().getBooleanExtra(SHOULD_LOGIN_EXTRA, true);
        shouldNotifyIoException = getIntent().getBooleanExtra(SHOULD_NOTIFY_IO_EXCEPTION_EXTRA, false);

        // On recreation the saved bundle overrides the intent extras, and each fragment is looked
        // up under the same key onSaveInstanceState used to store it.
        if (savedInstanceState != null) {
            if (taxListFragment == null) {
                taxListFragment = (TaxListFragment) getFragmentManager().getFragment(
                        savedInstanceState, MainActivity.TAXLIST_FRAGMENT_TAG);
            }
            if (homepageFragment == null) {
                homepageFragment = (HomepageFragment) getFragmentManager().getFragment(savedInstanceState, MainActivity.HOMEPAGE_FRAGMENT_TAG);
            }
            if (careerFragment == null) {
                careerFragment = (CareerFragment) getFragmentManager().getFragment(savedInstanceState, MainActivity.CAREER_FRAGMENT_TAG);
            }
            if (downloadFragment == null) {
                downloadFragment = (BookedSessionListFragment) getFragmentManager().getFragment(savedInstanceState, BookedSessionListFragment.TAG);
            }
            if (homepageFragmentEmpty == null) {
                homepageFragmentEmpty = (EmptyHomepageFragment) getFragmentManager().getFragment(savedInstanceState, MainActivity.HOMEPAGE_FRAGMENT_EMPTY_TAG);
            }
            if (workerFragment == null) {
                workerFragment = (RetainedTaskFragment) getFragmentManager().getFragment(
                        savedInstanceState, MainActivity.WORKER_FRAGMENT_TAG);
            }
            shouldLogin = savedInstanceState.getBoolean(SHOULD_LOGIN_EXTRA, true);
            shouldNotifyIoException = savedInstanceState.getBoolean(SHOULD_NOTIFY_IO_EXCEPTION_EXTRA, false);
        }

        // Instantiate a ViewPager and a PagerAdapter.
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new SectionsPagerAdapter(this, getFragmentManager()));
        // With four pages, a limit of 3 keeps every page alive whichever one is shown, so the
        // fragment references above stay attached while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        // Opens on the second tab (index 1) rather than the first.
        viewPager.setCurrentItem(1);

        final SlidingTabLayout mTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        // Distribute the tabs by weight
        mTabs.setDistributeByWeights(new int[]{22, 21, 27, 30});
        mTabs.setViewPager(viewPager);

        // A worker is only created when none was restored. The commit is asynchronous, but the
        // field is usable right away for the calls below.
        if (workerFragment == null) {
            workerFragment = new RetainedTaskFragment();
            getFragmentManager().beginTransaction().add(workerFragment, MainActivity.WORKER_FRAGMENT_TAG).commit();
        }

        // A login started before recreation may still be running, so the bar starts visible in
        // that case.
        boolean submitRunning = workerFragment.isSubmitRunning();
        showProgress(submitRunning);
        isStopped = false;

        int versionCode;

        // The stored value is 0 when no changelog version has ever been recorded. Example: stored
        // 12 and current 13 stores 13 and shows the dialog; stored 0 stores 13 with no dialog;
        // stored 13 returns early.
        final int lastChangelogVersionShown = AppPreferences.getLastChangelogVersionShown();

        try {
            final PackageManager packageManager = getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);

            versionCode = packageInfo.versionCode;
            // Returning here ends onCreate, so any setup added after this point would be skipped
            // on most launches.
            if (versionCode == lastChangelogVersionShown) return;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, nothing is recorded and no dialog is shown.
            return;
        }
        AppPreferences.setLastChangelogVersionShown(versionCode);

        //Show dialog on update (not on fresh install)
        if (lastChangelogVersionShown != 0) {
            final ChangelogDialogFragment changelogFragment = new ChangelogDialogFragment();
            changelogFragment.show(getFragmentManager(), "ChangelogDialogFragment");
        }
    }

    protected void onStart() {
        super.onStart();

        // Initialize and load preference
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Sound defaults to enabled when the user has never touched the setting.
        final boolean isEnabled = prefs.getBoolean("preferences_enable_audio", true);
        SoundPlayer.init(this, isEnabled);
        Preconditions.checkNotNull(this);
        // Stored statically for other classes to use; onStop clears it again.
        VibratorHolder.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Idle check: the leave time is saved in onStop, and 20 * 60000 is 1,200,000 ms, or twenty
        // minutes. Example: leaving and coming back 25 minutes later starts a silent re-login. A
        // stored 0 or a null homepage skips the check.
        boolean hasJustLeftApp = false;
        if (homepageFragment != null) {
            final long lastTimeMillis = AppPreferences.getMainActivityLeftTime();
            if (lastTimeMillis != 0) {
                long now = System.currentTimeMillis();
                if (now - lastTimeMillis > 20 * 60000) {
                    onLoginRequested(false);
                    hasJustLeftApp = true;
                }
            }
        }


        // shouldLogin limits the automatic login to once per activity instance. hasJustLeftApp
        // prevents starting a second login when the idle check has already started one.
        if (LoginPreferences.isFirstLoginEver()) {
            removeEmptyHomepageFragment();
            if (shouldLogin && !hasJustLeftApp) {
                shouldLogin = false;
                onLoginRequested(shouldNotifyIoException);
            }
        }
    }

    /**
     * Runs before onStart after a stop, so removeEmptyHomepageFragment may commit transactions
     * again.
     */
    protected void onRestart() {
        super.onRestart();
        isStopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Intent intent = getIntent();
        // Without the extra, the transformer is left unchanged. Any value other than the three
        // exact labels throws and ends the activity.
        final String pageAnimationMode = intent.getStringExtra(VIEW_PAGER_ANIMATION_EXTRA);
        if (pageAnimationMode != null) {
            switch (pageAnimationMode) {
                case "Nessuna":
                    viewPager.setPageTransformer(null);
                    break;
                case "Zoom Out":
                    viewPager.setPageTransformer(new ZoomOutPageTransformer());
                    break;
                case "Depth Page":
                    viewPager.setPageTransformer(new DepthPageTransformer());
                    break;
                default:
                    throw new IllegalStateException("Not sure which animation to set. There is no animation #" + pageAnimationMode);
            }
        }
    }

    /**
     * Only non-null fragments are stored, under the same keys onCreate reads. putFragment throws
     * IllegalStateException for a fragment not currently held by the fragment manager.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (taxListFragment != null) {
            getFragmentManager().putFragment(outState, MainActivity.TAXLIST_FRAGMENT_TAG, taxListFragment);
        }
        if (homepageFragment != null) {
            getFragmentManager().putFragment(outState, MainActivity.HOMEPAGE_FRAGMENT_TAG, homepageFragment);
        }
        if (careerFragment != null) {
            getFragmentManager().putFragment(outState, MainActivity.CAREER_FRAGMENT_TAG, careerFragment);
        }
        if (downloadFragment != null) {
            getFragmentManager().putFragment(outState, BookedSessionListFragment.TAG, downloadFragment);
        }
        if (homepageFragmentEmpty != null) {
            getFragmentManager().putFragment(outState, MainActivity.HOMEPAGE_FRAGMENT_EMPTY_TAG, homepageFragmentEmpty);
        }
        if (workerFragment != null) {
            getFragmentManager().putFragment(outState, MainActivity.WORKER_FRAGMENT_TAG, workerFragment);
        }
        // Persisting the flags keeps the automatic login from running again after a configuration
        // change.
        outState.putBoolean(SHOULD_LOGIN_EXTRA, shouldLogin);
        outState.putBoolean(SHOULD_NOTIFY_IO_EXCEPTION_EXTRA, shouldNotifyIoException);
    }

    /**
     * Runs again after each invalidateOptionsMenu call in the login callbacks. The login item is
     * hidden while a submit runs or when the logged-in flag is set. The rate item needs both the
     * start-count and the age conditions.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);
        final boolean isLoggedIn = LoginPreferences.prefs.getBoolean("LOGGED_IN_PREF_2", false);
        final boolean isSubmitRunning = workerFragment != null && workerFragment.isSubmitRunning();
        if (isSubmitRunning || isLoggedIn) {
            menu.removeItem(R.id.menu_item_login);
        }
        if(!(AppPreferences.hasStartedManyTimes() && AppPreferences.isOlderThanOneWeek())){
            menu.removeItem(R.id.menu_item_rate_this_app);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Unknown item ids return false so the framework can still handle them.
        boolean result = true;
        final FragmentManager fragmentManager = getFragmentManager();
        switch (item.getItemId()) {
            case R.id.menu_item_login:
                // A login the user asks for explicitly always reports network errors.
                onLoginRequested(true);
                break;
            case R.id.menu_item_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                // Must follow startActivity directly to apply the custom enter and exit
                // animations.
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.menu_item_feedback:
                final String paypalPackageName = "com.paypal.android.p2pmobile";
                // ACTION_SENDTO with a mailto URI matches only apps that handle that scheme; the
                // chooser factory receives one package name along with it.
                final Intent sendMailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@mail.example", null));
                sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, "Libr - Supporto");
                PackageManager packageManager = getPackageManager();
                Intent i = IntentChooserFactory.createAppChooser(packageManager, sendMailIntent, "Email", new String[]{paypalPackageName});
                startActivity(i);
                break;
            case R.id.menu_item_help:
                InstructionsDialogFragment instructionsDialogFragment = new InstructionsDialogFragment();
                instructionsDialogFragment.show(fragmentManager, InstructionsDialogFragment.TAG);
                break;
            case R.id.menu_item_rate_this_app: //This menu item is shown only in the conditions that allow to prompt the user about leaving a rating or feedback.
                Uri uri;
                Intent intent;
                try {
                    // The market scheme is tried first. If no app handles it,
                    // ActivityNotFoundException drops to the web address. Both intents open in a
                    // separate task that keeps no history entry.
                    uri = Uri.parse("market://details?id=" + getPackageName());
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.menu_item_credits:
                final CreditsDialogFragment dialogFragment = new CreditsDialogFragment();
                dialogFragment.show(getFragmentManager(), "CreditsDialogFragment");
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Saves the leave time that the idle check in onStart compares against, and releases the sound
     * player and vibrator that onStart sets up again.
     */
    @Override
    protected void onStop() {
        AppPreferences.saveMainActivityLeftTime();
        SoundPlayer.release();
        VibratorHolder.vibrator = null;
        // Set before super.onStop so later callbacks skip fragment transactions.
        isStopped = true;
        super.onStop();
    }

    /**
     * Drops the fragment references so callbacks arriving late see null instead of fragments from
     * a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        homepageFragment = null;
        homepageFragmentEmpty = null;
        careerFragment = null;
        taxListFragment = null;
        downloadFragment = null;
        workerFragment = null;
        super.onDestroy();
    }

    private void showProgress(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, so the hidden bar takes no space in the toolbar.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * When both stored credentials are present, a CredentialsTask runs on the worker and reports
     * through the worker's credentials listener. Otherwise the login dialog asks for them. Any
     * previous submitTask reference is overwritten.
     */
    @Override
    public void onLoginRequested(boolean shouldNotifyIoException) {
        final boolean isCredentialsSet = LoginPreferences.getMatriculationNumber() != null
                && LoginPreferences.getPassword() != null;
        if (isCredentialsSet) {
            final RetainedTaskFragment worker = workerFragment;
            final String matriculationNumber = LoginPreferences.getMatriculationNumber();
            final String password = LoginPreferences.getPassword();
            if (matriculationNumber == null || password == null) {
                throw new IllegalStateException("Username and password should be set in the preferences before to try and login.");
            }
            // The flag travels with the task so onError can later decide whether an IOException is
            // shown.
            worker.submitTask = new CredentialsTask(worker.credentialsListener, shouldNotifyIoException);
            // The task receives the two credentials as an array in a fixed order: matriculation
            // number, then password.
            worker.submitTask.execute(new String[]{matriculationNumber, password});
        } else {
            LoginDialogFragment dialog = new LoginDialogFragment();
            dialog.show(getFragmentManager(), "LoginDialogFragment");
        }
    }

    @Override
    public void onResult(boolean shouldUpdateFragments) {
        // Skipped when the homepage is absent or detached, so late results are dropped.
        if (homepageFragment != null && homepageFragment.isAdded()) {
            homepageFragment.updateSummary(shouldUpdateFragments);
        }
    }

    @Override
    public void onSubmitStarted() {
        // Rebuilding the menu hides the login item while the submit runs.
        invalidateOptionsMenu();
        showProgress(true);
        if (homepageFragmentEmpty != null) {
            final EmptyHomepageFragment emptyFragment = homepageFragmentEmpty;
            // The flag records that the empty page now shows its loading layout; onError sets it
            // back to false.
            emptyFragment.loadingShown = true;
            // Fade from the empty layout to the loading layout
            ViewAnimations.crossFade(emptyFragment.loadingLayout, emptyFragment.instructionsLayout, emptyFragment.animationTime);
        }
    }

    @Override
    public void onSubmitSucceeded() {
        // When isFirstLoginEver returns false, this writes the first-login key as true and removes
        // the empty placeholder page.
        if (!LoginPreferences.isFirstLoginEver()) {
            final SharedPreferences preferences = LoginPreferences.prefs;
            preferences.edit().putBoolean("FIRST_LOGIN_EVER_PREF_2", true).apply();
            removeEmptyHomepageFragment();
        }

        showProgress(false);
        LoginPreferences.setLoggedIn();
        invalidateOptionsMenu();
        // Read from static AccountInfo fields; userName must not be null, since equals is called
        // on it.
        final String userName = AccountInfo.userName;
        final String uniName = AccountInfo.universityName;

        //A different user has logged in
        //Reset settings to force download of all data
        if (!userName.equals(AppPreferences.getName())) {
            //Reset download flags for career, taxes and exams
            CareerPrefs.setUserEverDownloadedCareerData(false);
            TaxDownloadPrefs.setUserEverDownloaded(false);
            ExamDownloadFlags.setUserDownloadedExams(false);
        }

        AppPreferences.saveUserInfo(userName, uniName);

        final String matriculationNumber = LoginPreferences.getMatriculationNumber();
        final SharedPreferences preferences = LoginPreferences.prefs;
        // Stores the current matriculation number under its own key after every successful login.
        preferences.edit().putString("MATRICULATION_NUMBER_PREF_1", matriculationNumber).apply();

        // The download runs only when none of the three flags is set, either on a first login or
        // right after a user change.
        boolean userEverDownloadedSomething =
                CareerPrefs.hasUserEverDownloadedCareerData()
                        || TaxDownloadPrefs.hasUserEverDownloaded()
                        || ExamDownloadFlags.hasUserDownloadedExams();
        final boolean shouldDownloadData = !userEverDownloadedSomething;

        if (shouldDownloadData) {
            // All three fragments must exist and be attached. Otherwise no download starts and a
            // non-fatal exception goes to Crashlytics instead.
            final boolean shouldStartDownload = careerFragment != null && careerFragment.isAdded() && taxListFragment != null && taxListFragment.isAdded() && downloadFragment != null && downloadFragment.isAdded();
            if (shouldStartDownload) {
                careerFragment.onRefreshStarted();
                taxListFragment.onRefreshStarted();
                downloadFragment.onRefreshStarted();
            }
            else{
                //This should never happen
                Crashlytics.logException(new IllegalStateException("Tried to download but fragments were null or not attached to this activity"));
            }

        }

        // Refreshes the user and university details shown on the homepage, which saveUserInfo has
        // just stored.
        if (homepageFragment != null && homepageFragment.isAdded()) {
            homepageFragment.updateStaticInfo();
        }
    }

    /**
     * Skipped while stopped, because commit would throw after the state is saved. Notifying the
     * adapter's observable makes the pager re-read its page set once the placeholder is gone.
     */
    private void removeEmptyHomepageFragment() {
        if (!isStopped && homepageFragmentEmpty != null) {
            getFragmentManager().beginTransaction().remove(homepageFragmentEmpty).commit();
            viewPager.getAdapter().mObservable.notifyChanged();
        }
    }

    /**
     * The branches are tried in order. An exception matching the first one with the flag set never
     * reaches the later ones. Whatever the type, the tail resets the empty page, the menu and the
     * progress bar.
     */
    @Override
    public void onError(Exception e, boolean shouldNotifyIoException) {
        //Check if it's a network error
        if (e instanceof IOException && shouldNotifyIoException) {
            ErrorUtils.showNetworkError(this, findViewById(R.id.pager));
        } else if (e instanceof NetworkException) {
            final String message = e.getMessage();
            // The message must not be null, and the labels are compared exactly; a message
            // matching none of them shows nothing, but still logs out below.
            if (message.equals("Unknown user") || message.equals("Wrong password")) {
                ErrorUtils.showError(this, findViewById(R.id.pager), R.string.general_error_wrong_username_or_password, null, ErrorUtils.DisplayMode.CROUTON);
            } else if (message.equals("Unknown login error")) {
                final View view = findViewById(R.id.pager);
                final MainActivity activity = this;
                if (activity == null) return;
                final Spanned errorMessage = Html.fromHtml("Errore di login<br/>Questo errore è riconosciuto e sarà risolto al più presto<br/>Net frattempo, per consultare i dati sulla tua carriera puoi <a href=\"https://esse3.ceda.unina2.it/Home.do\">usare un browser</a>");
                // An indefinite, multi-line snackbar. LinkMovementMethod makes the HTML anchor
                // clickable, and a separate click listener covers the whole text view.
                Snackbar snackbar = Snackbar.with(activity).text(errorMessage).duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                snackbar.type = SnackbarType.INFINITY_LINES;
                snackbar = snackbar.colorResource(R.color.material_orange_500);
                snackbar.textTypeface = TypefaceHelper.boldTypeface;
                snackbar.show(activity);
                final TextView text = (TextView) snackbar.findViewById(R.id.sb__text);
                text.setLinkTextColor(getResources().getColor(R.color.material_lime_A100));
                text.setMovementMethod(LinkMovementMethod.getInstance());
                final LoginErrorClickListener listener = new LoginErrorClickListener(activity);
                text.setOnClickListener(listener);
                // Resource 0 with SILENT mode goes to ErrorUtils after the snackbar is already
                // visible.
                ErrorUtils.showError(activity, view, 0, null, ErrorUtils.DisplayMode.SILENT);
            }
            // Every NetworkException logs out and deletes the stored password key, whatever the
            // message.
            LoginPreferences.setLoggedOut();
            final SharedPreferences preferences = LoginPreferences.prefs;
            preferences.edit().remove("PASSWORD_PREF_1").apply();
        } else if (e instanceof AppException) {
            // Other AppException subtypes show nothing and only reach the common reset below.
            if (e instanceof SessionExpiredException) {
                final View view = findViewById(R.id.pager);
                final MainActivity activity = this;
                if (activity == null) return;
                final Spanned errorMessage = Html.fromHtml("Errore di login<br/>Per risolvere, <a href=\"https://esse3.ceda.unina2.it/Home.do\">collegati al portale</a> e segui le istruzioni");
                Snackbar snackbar = Snackbar.with(activity).text(errorMessage).duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE);
                snackbar.textTypeface = TypefaceHelper.boldTypeface;
                snackbar.type = SnackbarType.INFINITY_LINES;
                snackbar = snackbar.colorResource(R.color.material_orange_500);
                snackbar.show(activity);
                final TextView text = (TextView) snackbar.findViewById(R.id.sb__text);
                text.setLinkTextColor(getResources().getColor(R.color.material_lime_A100));
                text.setMovementMethod(LinkMovementMethod.getInstance());
                final ExpiredSessionClickListener listener = new ExpiredSessionClickListener(activity);
                text.setOnClickListener(listener);
                ErrorUtils.showError(activity, view, 0, null, ErrorUtils.DisplayMode.SILENT);
            }
        }
        // Reverses the cross-fade from onSubmitStarted, but only if the placeholder page is still
        // attached.
        if(homepageFragmentEmpty != null && homepageFragmentEmpty.isAdded()){
            final EmptyHomepageFragment emptyFragment = homepageFragmentEmpty;
            emptyFragment.loadingShown = false;
            // Fade back from the loading layout to the empty layout
            ViewAnimations.crossFade(emptyFragment.instructionsLayout, emptyFragment.loadingLayout, emptyFragment.animationTime);
        }
        invalidateOptionsMenu();
        showProgress(false);
    }

    @Override
    public void onSessionSelected(HashMap map) {
        final RetainedTaskFragment worker = workerFragment;
        worker.bookTask = new BookSessionTask(worker.getActivity(), worker.bookingCallback);
        // The selected session map is passed as a single-element array.
        worker.bookTask.execute(new HashMap[]{map});
        final DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag(SessionListDialogFragment.TAG);
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    /**
     * Unlike the other callbacks, this one checks neither fragment, so both must be non-null when
     * a booking finishes.
     */
    @Override
    public void onBookingFinished() {
        downloadFragment.reloadBookedSessions();
        careerFragment.resetFilterAndReload();
    }

    @Override
    public void onSessionCancelled(final HashMap removedSession) {
        // Skipped unless Validations accepts the fragment, so a cancellation arriving while the
        // list is gone is dropped.
        if(Validations.isValidFragment(downloadFragment)){
            downloadFragment.cancelBooking(removedSession);
        }
    }

    @Override
    public void onSessionError() {
        if(Validations.isValidFragment(downloadFragment)){
            // On a session error, restarts the booked-session list refresh rather than showing
            // anything here.
            downloadFragment.onRefreshStarted();
        }
    }

    @Override
    public void refresh() {
        // Clears the career filter and reloads it, the same step onBookingFinished takes.
        if(Validations.isValidFragment(careerFragment)){
            careerFragment.resetFilterAndReload();
        }
    }

    @Override
    public void onDismissRequested() {
        // A dismiss request starts a full career refresh, not the filter reset that refresh()
        // performs.
        if(Validations.isValidFragment(careerFragment)){
            careerFragment.onRefreshStarted();
        }
    }

}
