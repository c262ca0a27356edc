/*
 * Renders the homepage header (student name, college name, matriculation number) and a career
 * summary (mean, passed and booked exam counts, earned and target credits with a progress bar)
 * from values stored in preferences. onCreateView drops the summary and first-time loading views
 * when the screen is too short and leaves those fields null, and later uses check for that.
 * onStart refreshes both parts. updateSummary shows the loading views until earned credits exist;
 * after that it fills the summary and posts a HomepageLayoutCheck, which removes header views that
 * the summary overlaps.
 */
package com.dallevan.libr.booking;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dallevan.libr.R;
import com.dallevan.libr.storage.AppPreferences;
import com.dallevan.libr.storage.LoginPreferences;
import com.dallevan.utils.RobotoStyle;
import com.dallevan.utils.TypefaceHelper;

public final class HomepageFragment extends Fragment {

    /**
     * Package-visible so that HomepageLayoutCheck can read them, and can set the college name and
     * matriculation views to null after removing them.
     */
    TextView collegeNameView;
    TextView matriculationNumberView;
    ImageView collegeLogoView;
    LinearLayout summaryLayout;
    private TextView titleView;
    // Summary views
    private TextView mean30View;
    private TextView passedExamsView;
    private TextView bookedExamsView;
    private TextView earnedCreditsView;
    private TextView creditsToEarnView;
    private ProgressBar creditsProgressBar;
    // Loading views
    private View loadingSpinner;
    private TextView loadingText;

    private Animation slideInAnimation;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes; the animation is loaded once and reused by every
        // animated updateSummary call.
        setRetainInstance(true);
        slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View root = inflater.inflate(R.layout.fragment_homepage, container, false);

        titleView = (TextView) root.findViewById(R.id.homepage_title);

        collegeNameView = (TextView) root.findViewById(R.id.homepage_college_name);
        matriculationNumberView = (TextView) root.findViewById(R.id.homepage_matriculation_number);
        collegeLogoView = (ImageView) root.findViewById(R.id.college_logo_image_view);

        summaryLayout = (LinearLayout) root.findViewById(R.id.homepage_summary);
        mean30View = (TextView) root.findViewById(R.id.homepage_mean_30);
        passedExamsView = (TextView) root.findViewById(R.id.homepage_passed_exams);
        bookedExamsView = (TextView) root.findViewById(R.id.booked_exams);
        earnedCreditsView = (TextView) root.findViewById(R.id.earned_credits);
        creditsToEarnView = (TextView) root.findViewById(R.id.credits_you_should_earn);
        creditsProgressBar = (ProgressBar) root.findViewById(R.id.homepage_credits_progress_bar);

        loadingSpinner = root.findViewById(R.id.homepage_first_time_loading_spinner);
        loadingText = (TextView) root.findViewById(R.id.homepage_first_time_loading_text);

        // Remove whatever does not fit on the screen
        final Configuration config = getResources().getConfiguration();
        float screenHeightDp = config.screenHeightDp;
        // Screens whose smallest width is at least 550dp have their height divided by 1.3333
        // before the test, so they lose the summary sooner: a 520dp height counts as 390dp.
        if (config.smallestScreenWidthDp >= 550) {
            screenHeightDp = screenHeightDp / 1.3333f;
        }
        final float SCREEN_HEIGHT_LIMIT = 400.0f;
        // Below 400dp the summary, loading text and spinner are removed from the container and
        // their fields set to null, so the later summary code skips them. Example: a phone 380dp
        // tall loses them, and one 640dp tall keeps them.
        if (screenHeightDp < SCREEN_HEIGHT_LIMIT) {
            ViewGroup innerContainer = (ViewGroup) root.findViewById(R.id.homepage_inner_container_relative_layout);
            innerContainer.removeView(summaryLayout);
            summaryLayout = null;
            innerContainer.removeView(loadingText);
            loadingText = null;
            innerContainer.removeView(loadingSpinner);
            loadingSpinner = null;
        }

        TypefaceHelper.setLight(loadingText);

        TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_LIGHT, titleView, collegeNameView, matriculationNumberView);
        // The summary views and their labels are styled only when the summary was kept.
        if (summaryLayout != null) {
            TextView labelMean30 = ((TextView) root.findViewById(R.id.homepage_mean_30_label));
            TextView labelCredits = ((TextView) root.findViewById(R.id.homepage_credits_label));
            TextView labelExamsPassed = ((TextView) root.findViewById(R.id.homepage_passed_exams_label));
            TextView labelExamsBooked = ((TextView) root.findViewById(R.id.homepage_booked_exams_label));

            TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_REGULAR
                    , mean30View, labelMean30
                    , passedExamsView, bookedExamsView
                    , labelCredits, creditsToEarnView, earnedCreditsView
            );

            TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_ITALIC
                    , labelExamsPassed, labelExamsBooked
            );
        }

        return root;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, so values changed in preferences while the fragment was stopped
        // appear when it returns, and the summary slides in again each time.
        updateStaticInfo();
        updateSummary(true);
    }

    /**
     * A field whose preference value is null keeps the text it already had. The college and
     * matriculation views are skipped once HomepageLayoutCheck has removed them.
     */
    public final void updateStaticInfo() {
        String name = AppPreferences.getName();
        if (name != null) {
            titleView.setText(getString(R.string.homepage_title_name_prefix) + name);
        }

        String collegeName = AppPreferences.getCollegeName();
        if (collegeName != null) {
            if (collegeNameView != null) {
                collegeNameView.setText(collegeName);
            }
        }

        // The matriculation number is read directly from the login preferences under this key.
        String matricola = LoginPreferences.prefs.getString("MATRICULATION_NUMBER_PREF_1", null);
        if (matricola != null) {
            if (matriculationNumberView != null) {
                matriculationNumberView.setText(matricola);
            }
        }
    }

    /**
     * Earned credits mark that career data exists. Without them only the loading views show; with
     * them the loading views hide and the summary is filled. animated chooses whether the summary
     * plays the slide-in animation.
     */
    public final void updateSummary(boolean animated) {
        String earnedCreditsString = AppPreferences.getEarnedCredits();
        if (earnedCreditsString != null) {

            if (loadingSpinner != null)
                loadingSpinner.setVisibility(View.GONE);
            if (loadingText != null)
                loadingText.setVisibility(View.GONE);

            if (summaryLayout != null) {
                // Posted to the summary's message queue, so the overlap check runs after the
                // current UI work, when the summary's bounds can be measured.
                summaryLayout.post(new HomepageLayoutCheck(this));

                final String creditsToEarnString = AppPreferences.getCreditsToEarn();
                String mean30 = AppPreferences.getMean30();
                mean30View.setText(mean30);
                earnedCreditsView.setText(earnedCreditsString);
                creditsToEarnView.setText(creditsToEarnString);

                passedExamsView.setText(Integer.toString(AppPreferences.getPassedExamsCount()));
                bookedExamsView.setText(Integer.toString(AppPreferences.getBookedExamsCount()));

                // Update credits progressbar
                int creditsYouShouldEarnInt = Integer.parseInt(creditsToEarnString);
                // Both credit strings must parse as integers here. A zero target would divide by
                // zero, so it is reported to Crashlytics with the stored values and the bar is
                // shown as full.
                if (creditsYouShouldEarnInt == 0) {
                    final String message = "creditsYouShouldEarnInt is 0"
                            + ", earnedCredits: " + earnedCreditsString
                            + ", creditsYouShouldEarn (String): " + creditsToEarnString
                            + ", mean is " + mean30 + ".";
                    Crashlytics.logException(new IllegalStateException(message));

                    creditsProgressBar.setProgress(100);
                } else {
                    // An integer percentage that is truncated: 90 earned of 180 gives 50, and 100
                    // of 180 gives 55.
                    int progress = Integer.parseInt(earnedCreditsString) * 100 / creditsYouShouldEarnInt;
                    creditsProgressBar.setProgress(progress);
                }

                // Show summary
                if (animated) {
                    summaryLayout.startAnimation(slideInAnimation);
                }

                summaryLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Without earned credits the loading views show, if the screen kept them.
            if (loadingSpinner != null)
                loadingSpinner.setVisibility(View.VISIBLE);
            if (loadingText != null)
                loadingText.setVisibility(View.VISIBLE);
        }
    }
}
