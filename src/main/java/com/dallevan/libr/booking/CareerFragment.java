/*
 * Career screen: a grid of the user's exams with a filter drawer, two mean-value labels and
 * pull-to-refresh. onStart either starts a download through onRefreshStarted, which runs a
 * CareerLoadTask, or loads cached exams and passes them to showExams. showExams installs an
 * ExamAdapter and restores the last filter by checking a radio button. The helper listeners and
 * runnables in this package read the fragment's package-private fields (examGridView,
 * drawerLayout, filterDrawer, menu, pullToRefreshLayout) directly, so onCreateView and
 * onCreateOptionsMenu must set those before the helpers fire. The fragment is retained, so its
 * load task outlives activity recreation.
 */
package com.dallevan.libr.booking;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dallevan.libr.R;
import com.dallevan.libr.adapters.EmptyListListener;
import com.dallevan.libr.adapters.ExamAdapter;
import com.dallevan.libr.dialogs.SpeculateExamDialogFragment;
import com.dallevan.libr.callback.ToggleCallback;
import com.dallevan.libr.model.ExamEntry;
import com.dallevan.libr.model.list.ExamResultList;
import com.dallevan.libr.storage.AppPreferences;
import com.dallevan.libr.storage.ExamsDatabaseHelper;
import com.dallevan.libr.storage.LoginPreferences;
import com.dallevan.libr.ui.ViewAnimations;
import com.dallevan.utils.RobotoStyle;
import com.dallevan.utils.TypefaceHelper;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public final class CareerFragment extends Fragment implements OnRefreshListener,
        EmptyListListener {
    /**
     * Host activity cast to ToggleCallback in onAttach; it stays null when the activity does not
     * implement that interface, and onDetach clears it.
     */
    ToggleCallback callbacks;

    private TextView emptyView,
            mean30Label,
    mean30Value,
            mean110Value,
            firstTimeInstructions;

    private View progressContainer;

    private View careerLinearLayout;

    /**
     * Options menu captured in onCreateOptionsMenu; FilterDrawerListener reads it to toggle the
     * speculate item, so it must be set before the drawer first opens or closes.
     */
    Menu menu;

    PullToRefreshLayout pullToRefreshLayout;
    DefaultHeaderTransformer headerTransformer;
    /**
     * Last CareerLoadTask started; because the fragment is retained it survives rotation, which
     * lets onCreateView restore the refreshing indicator while the task is still running.
     */
    private AsyncTask loadTask;
    DrawerLayout drawerLayout;
    private RadioButton thirdYearButton;
    private View dividerThirdYear;
    FrameLayout filterDrawer;
    private int shortAnimDuration;
    private int emptyFadeInDuration;
    GridView examGridView;
    ExamsDatabaseHelper dataManager;
    private RadioGroup filterExamsRadioGroup;
    private Animation slideInAnimation;
    /**
     * Orientation at the time the view was created; updateMeanLabels does nothing while it is
     * landscape.
     */
    private int orientation;

    /**
     * Shows the given message in the pull-to-refresh header.
     */
    void showHeaderMessage(String message) {
        // runOnUiThread lets callers on worker threads post header text; when the fragment is
        // detached the message is dropped.
        if (getActivity() != null)
            getActivity().runOnUiThread(new HeaderTextRunnable(this, message));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (ToggleCallback) activity;
        } catch (ClassCastException ex) {
            // A failed cast is only logged, so attaching continues with callbacks left null.
            Log.e("CareerFragment", ex.getMessage(), ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain this fragment across configuration changes (i.e., orientation switch)
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Durations in milliseconds, read once and reused by the cross-fade and the empty-view
        // fade-in.
        shortAnimDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        emptyFadeInDuration = getResources().getInteger(R.integer.anim_duration_empty_view_fade_in);
        slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        dataManager = ExamsDatabaseHelper.getOrCreate(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The last two arguments ensure LayoutParams are inflated
        // properly.
        View v = inflater.inflate(R.layout.fragment_career, container, false);
        drawerLayout = (DrawerLayout) v.findViewById(R.id.career_drawer_layout);
        filterDrawer = (FrameLayout) v.findViewById(R.id.drawer_menu_filter_exams);
        filterExamsRadioGroup = (RadioGroup) v.findViewById(R.id.filter_exams_radio_group);
        firstTimeInstructions = (TextView) v.findViewById(R.id.career_first_time_instructions);
        careerLinearLayout = v.findViewById(R.id.career_linear_layout);
        mean30Label = (TextView) v.findViewById(R.id.career_mean_30_label);
        TextView mean110Label = (TextView) v.findViewById(R.id.career_mean_110_label);
        mean30Value = (TextView) v.findViewById(R.id.career_mean_30);
        mean110Value = (TextView) v.findViewById(R.id.career_mean_110);
        examGridView = (GridView) v.findViewById(android.R.id.list);
        emptyView = (TextView) v.findViewById(R.id.exam_list_empty_view);
        progressContainer = v.findViewById(R.id.progress_container);
        RadioButton firstYearButton = (RadioButton) v.findViewById(R.id.drawer_menu_radio_button_first_year);
        RadioButton secondYearButton = (RadioButton) v.findViewById(R.id.drawer_menu_radio_button_second_year);
        RadioButton bookableExamsButton = (RadioButton) v.findViewById(R.id.drawer_menu_radio_button_bookable_exams);
        RadioButton passedExamsButton = (RadioButton) v.findViewById(R.id.drawer_menu_radio_button_passed_exams);
        RadioButton otherExamsButton = (RadioButton) v.findViewById(R.id.drawer_menu_radio_button_other_exams);
        RadioButton allExamsButton = (RadioButton) v.findViewById(R.id.drawer_menu_radio_button_all_the_exams);
        thirdYearButton = (RadioButton) v.findViewById(R.id.drawer_menu_radio_button_third_year);
        dividerThirdYear = v.findViewById(R.id.drawer_menu_divider_third_year);

        // Read on every view creation, so after a rotation the new view records the new
        // orientation.
        orientation = getResources().getConfiguration().orientation;
        examGridView.setOnItemClickListener(new CareerItemClickListener(this));

        Drawable icon = getResources().getDrawable(R.drawable.ic_filter_list_grey600_24dp);
        int textSize = (int) emptyView.getTextSize();
        icon.setBounds(0, 0, textSize, textSize); //set its bounds to be the same size as the text appearing in the text view

        int questionMarkIndex;
        String text = emptyView.getText().toString();
        SpannableString spannable = new SpannableString(emptyView.getText());
        // Index just past the first period. Example: with the period at index 9, preferenceIndex
        // is 10 and the smaller size covers index 11 to the end, so the character right after the
        // period keeps the larger size.
        int preferenceIndex = text.indexOf(".") + 1;
        //Make the text after the first sentence smaller
        spannable.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen._16ssp)), preferenceIndex + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The filter icon replaces the single character at the first " )", the space in front of
        // the closing parenthesis.
        questionMarkIndex = text.indexOf(" )");
        ImageSpan image = new ImageSpan(icon);

        spannable.setSpan(image, questionMarkIndex, questionMarkIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyView.setText(spannable, TextView.BufferType.SPANNABLE);

        // The grid shows emptyView in its own place whenever its adapter has no items.
        examGridView.setEmptyView(emptyView);
        drawerLayout.setDrawerListener(new FilterDrawerListener(this));
        drawerLayout.setOnTouchListener(new CareerTouchListener(this));
        filterExamsRadioGroup.setOnCheckedChangeListener(new FilterCheckedChangeListener(this));

        // Set up Pull to Refresh
        pullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.career_ptr_layout);
        ActionBarPullToRefresh.SetupWizard builder = ActionBarPullToRefresh.from(getActivity());
        // Both builder fields are cleared, so it carries no refreshable views or view delegates
        // before the TextView delegate below is added.
        builder.refreshableViews = null;
        builder.mViewDelegates = null;

        // PullStartCondition allows a pull on any TextView target, such as the empty view, at any
        // moment.
        builder = builder.useViewDelegate(TextView.class, new PullStartCondition(this));

        // Completed pulls call back into onRefreshStarted on this fragment.
        builder.mOnRefreshListener = this;
        builder.setup(pullToRefreshLayout);
        headerTransformer = pullToRefreshLayout.getHeaderTransformer();
        TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_REGULAR, mean30Label, mean110Label, firstYearButton, secondYearButton,
                thirdYearButton, bookableExamsButton, passedExamsButton, otherExamsButton, allExamsButton);
        TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_LIGHT, firstTimeInstructions, mean30Value, mean110Value);

        // A retained load task still running from before a configuration change gets its spinner
        // back on the new layout.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
            pullToRefreshLayout.setRefreshing(true);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the career section whenever LoginPreferences.isFirstLoginEver() is false;
        // showExams returns early in that same case, so it stays hidden.
        if (!LoginPreferences.isFirstLoginEver() && careerLinearLayout != null)
            careerLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Example: on a first login with no earlier download, the means are updated and a download
        // starts; with an earlier download the sorted cached exams are shown instead, and when
        // both flags are true both branches run.
        boolean firstLogin = LoginPreferences.isFirstLoginEver();
        boolean hasUserEverDownloadedCareerData = CareerPrefs.hasUserEverDownloadedCareerData();
        // Update mean labels based on preferences
        if (firstLogin) {
            updateMeanLabels();
            // If the career data were never downloaded, initiate download.
            if (!hasUserEverDownloadedCareerData)
                onRefreshStarted();
        }

        // If data were downloaded before, show them.
        if (hasUserEverDownloadedCareerData) {
            // Cached exams are reloaded on every start, so returning to the screen rebuilds the
            // grid and reapplies the saved filter.
            ExamResultList sortedExams = ExamResultList.loadSorted();
            showExams(sortedExams);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.career, menu);
        this.menu = menu;
        // Filter and speculate actions stay hidden while the first-time instructions show;
        // removeFirstTimeInstructions nulls the field, so the next menu rebuild leaves both
        // visible.
        if (firstTimeInstructions != null && firstTimeInstructions.getVisibility() == View.VISIBLE) {
            MenuItem item = menu.findItem(R.id.menu_item_filter_exams);
            if (item != null)
                item.setVisible(false);
            item = menu.findItem(R.id.menu_item_speculate);
            if (item != null)
                item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.menu_item_filter_exams:
                View drawer = filterDrawer;
                // isDrawerView is checked before the layout params are cast to
                // DrawerLayout.LayoutParams to read knownOpen.
                if (!DrawerLayout.isDrawerView(drawer))
                    throw new IllegalArgumentException("View " + drawer + " is not a drawer");
                // Close the drawer if it is open, open it otherwise.
                if (((DrawerLayout.LayoutParams) drawer.getLayoutParams()).knownOpen)
                    drawerLayout.closeDrawer(filterDrawer);
                else
                    drawerLayout.openDrawer(filterDrawer);
                return true;
            case R.id.menu_item_speculate:
                // The speculate dialog is shown on the activity's fragment manager under
                // SpeculateExamDialogFragment.TAG.
                FragmentManager fm = getActivity().getFragmentManager();
                SpeculateExamDialogFragment dialog = new SpeculateExamDialogFragment();
                dialog.show(fm, SpeculateExamDialogFragment.TAG);
                return true;
        }
        // Returning false leaves items this fragment does not handle to other handlers.
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    /**
     * Does nothing unless LoginPreferences.isFirstLoginEver() is true. Precondition: onCreateView
     * has run, because the grid, career layout, pull layout and third-year views are used without
     * null checks.
     */
    final void showExams(ExamResultList exams) {
        if (!LoginPreferences.isFirstLoginEver())
            return;
        removeFirstTimeInstructions();
        careerLinearLayout.setVisibility(View.VISIBLE);
        // A new adapter is built on every call, with this fragment passed as its EmptyListListener
        // so the adapter can call onEmpty.
        examGridView.setAdapter(new ExamAdapter(getActivity(), exams, this));
        examGridView.startAnimation(slideInAnimation);
        // When the download spinner is showing, ViewAnimations.crossFade swaps it for the
        // pull-to-refresh layout; otherwise the layout is simply made visible.
        if (progressContainer != null && progressContainer.getVisibility() == View.VISIBLE) {
            ViewAnimations.crossFade(pullToRefreshLayout,
                    progressContainer, shortAnimDuration);
        } else {
            pullToRefreshLayout.setVisibility(View.VISIBLE);
        }
        // Rebuilds the options menu so onCreateOptionsMenu runs again now that the first-time
        // instructions are gone.
        getActivity().invalidateOptionsMenu();
        boolean hasThirdYearExams = false;

        // Scans from the end and stops at the first entry with year 3; one third-year exam is
        // enough to show the third-year filter.
        for (int i = exams.size() - 1; i >= 0; --i) {
            ExamEntry e = (ExamEntry) exams.get(i);
            if (e.year == 3) {
                hasThirdYearExams = true;
                break;
            }
        }

        if (hasThirdYearExams) {
            thirdYearButton.setVisibility(View.VISIBLE);
            dividerThirdYear.setVisibility(View.VISIBLE);
        } else {
            thirdYearButton.setVisibility(View.GONE);
            dividerThirdYear.setVisibility(View.GONE);
        }

        // Retrieve last selected filter.
        int lastSelectedFilter = AppPreferences.getExamsFilter();
        // Reset filter selection, just in case.
        if (filterExamsRadioGroup != null) {
            // Clearing first makes check() below fire a change even when the same button was
            // already checked, so the filter is reapplied to the new adapter; the listener ignores
            // the intermediate -1.
            filterExamsRadioGroup.clearCheck();
            View newCheckedView = filterExamsRadioGroup.getChildAt(lastSelectedFilter);
            // A stored index that lands on a hidden child or on one that is not a RadioButton
            // falls back to the last child; an out-of-range index yields null and falls back too.
            // Example: the third-year index was saved but the new list has no year-3 exams, so
            // that button is GONE and the last child is checked.
            if (!(newCheckedView instanceof RadioButton) || newCheckedView.getVisibility() == View.GONE)
                newCheckedView = filterExamsRadioGroup.getChildAt(filterExamsRadioGroup.getChildCount() - 1);
            if (newCheckedView != null)
                filterExamsRadioGroup.check(newCheckedView.getId());
        } else
            Crashlytics.logException(new NullPointerException("Can't select filter. mFilterExamsRadioGroup is null."));
    }

    /**
     * Detaches the instructions view from its parent and nulls the field, so later calls and the
     * menu check in onCreateOptionsMenu treat it as gone.
     */
    private void removeFirstTimeInstructions() {
        if (firstTimeInstructions != null) {
            ViewGroup parent = (ViewGroup) firstTimeInstructions.getParent();
            if (parent != null)
                parent.removeView(firstTimeInstructions);
            firstTimeInstructions = null;
        }
    }

    /**
     * Updates labels displaying mean values for the career.
     */
    public void updateMeanLabels() {
        // Mean labels are only updated in portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            return;
        String mean30 = AppPreferences.getMean30();
        String mean110 = AppPreferences.getMean110();
        // If no mean values are yet cached, show default "00,00".
        if (mean30 == null)
            mean30 = "00,00";
        if (mean110 == null)
            mean110 = "00,00";
        // The first label names the mean type, weighted or arithmetic, according to the current
        // preference.
        mean30Label.setText(AppPreferences.isWeightedMean() ?
                R.string.career_mean_type_weighted : R.string.career_mean_type_arithmetic);
        mean30Value.setText(mean30);
        mean110Value.setText(mean110);
    }

    @Override
    public void onRefreshStarted() {
        removeFirstTimeInstructions();
        // The full-screen progress cross-fade happens only while the downloaded flag is false;
        // later refreshes rely on the pull header alone.
        if (!CareerPrefs.hasUserEverDownloadedCareerData() && progressContainer != null && pullToRefreshLayout != null)
            ViewAnimations.crossFade(progressContainer, pullToRefreshLayout, shortAnimDuration);
        // Without an activity no task can start, so the header's refreshing state is ended at
        // once.
        if (getActivity() != null)
            loadTask = new CareerLoadTask(this).execute(true);
        else if (pullToRefreshLayout != null)
            pullToRefreshLayout.setRefreshComplete();
    }

    /**
     * Clears the flag indicating that the career data were
     * downloaded and starts re-loading.
     */
    public void resetFilterAndReload() {
        // Cleared first, so a later onStart shows no cached exams, and onRefreshStarted() shows the spinner
        // again.
        CareerPrefs.setUserEverDownloadedCareerData(false);
        // Passes false to the task where onRefreshStarted passes true, and neither removes the
        // instructions nor cross-fades the progress view.
        if (getActivity() != null)
            loadTask = new CareerLoadTask(this).execute(false);
    }

    @Override
    public void onEmpty() {
        // Starts fully transparent and fades to opaque over emptyFadeInDuration; setListener(null)
        // drops any listener left on the view's reused animator.
        emptyView.setAlpha(0f);
        emptyView.animate()
                .alpha(1f)
                .setDuration(emptyFadeInDuration)
                .setListener(null);
    }
}
