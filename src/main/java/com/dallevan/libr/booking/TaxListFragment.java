/*
 * Shows the downloaded tax list with a footer that gives the last update time, and lets the user
 * pull the list or its empty view to download it again through TaxListTask. The fragment is
 * retained, so the task handle survives recreation and onCreateView turns the refresh indicator
 * back on while the task runs. onActivityCreated fills the list from stored data or hides the
 * content. onStart starts a download on its own the first time. onRefreshStarted removes the
 * first-time instructions and crossfades from progress to content while TaxDownloadPrefs records
 * no earlier download.
 */
package com.dallevan.libr.booking;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.dallevan.libr.R;
import com.dallevan.libr.adapters.TaxAdapter;
import com.dallevan.libr.model.list.TaxList;
import com.dallevan.libr.storage.ExamsDatabaseHelper;
import com.dallevan.libr.storage.LoginPreferences;
import com.dallevan.libr.ui.TimeAgoFormatter;
import com.dallevan.libr.ui.ViewAnimations;
import com.dallevan.utils.RobotoStyle;
import com.dallevan.utils.TypefaceHelper;
import com.dallevan.utils.ui.PullRefreshContentHandler;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Tax list with pull-to-refresh. onRefreshStarted() is the refresh-start callback, called both by the pull
 * gesture and on the first automatic load.
 */
public final class TaxListFragment extends Fragment implements OnRefreshListener {

    ListView listView;
    TextView emptyView;
    TextView footerLastUpdateView;
    ExamsDatabaseHelper dbHelper;
    View contentContainer;
    View progressContainer;
    Animation slideInAnimation;
    PullToRefreshLayout refreshLayout;
    int animationTime;
    private TextView firstTimeInstructionsView;
    /**
     * Handle to the last TaxListTask that was started, kept so that a recreated view can tell
     * whether a download is still running.
     */
    private AsyncTask loadTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // The database helper is obtained once for each retained instance.
        dbHelper = ExamsDatabaseHelper.getOrCreate(getActivity());

        animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_tax_list, container, false);
        // The footer is inflated without a parent and attached to the list below; its text view
        // shows the last update time.
        View listFooter = inflater.inflate(R.layout.footer_tax_list, null);

        firstTimeInstructionsView = (TextView) root.findViewById(R.id.tax_first_time_instructions);
        contentContainer = root.findViewById(R.id.list_container);
        progressContainer = root.findViewById(R.id.progress_container);
        emptyView = (TextView) contentContainer.findViewById(R.id.tax_list_empty_view);
        listView = (ListView) contentContainer.findViewById(android.R.id.list);

        footerLastUpdateView = (TextView) listFooter.findViewById(R.id.footer_tax_list_last_update_text_view);
        TextView footerInstructionsView = (TextView) root.findViewById(R.id.tax_list_instructions_update);

        TypefaceHelper.setRegular(emptyView);

        TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_LIGHT,
                firstTimeInstructionsView, footerLastUpdateView, footerInstructionsView
        );

        // The footer is added here, before onActivityCreated sets the adapter, which older
        // ListView versions require.
        listView.addFooterView(listFooter);
        listView.setEmptyView(emptyView);

        // PullToRefresh configuration
        refreshLayout = new PullToRefreshLayout(getActivity().getApplicationContext());
        ActionBarPullToRefresh.SetupWizard setup = ActionBarPullToRefresh
                .from(getActivity());

        setup.mOptions = Options
                .create()
                .headerTransformer(new PullRefreshContentHandler())
                .mOptions;
        // The refresh layout is built on the application context and inserted into the fragment's
        // root view; it does not come from the layout file.
        setup.mViewGroupToInsertInto = (ViewGroup) root;

        // Mark the list and its empty view as pullable
        ActionBarPullToRefresh.SetupWizard attacher = setup.theseChildrenArePullable(listView, emptyView)
                .useViewDelegate(TextView.class, new PullRefreshListener(this));

        // This fragment is notified when a refresh starts
        attacher.mOnRefreshListener = this;
        // Both the list and the empty view respond to pulls, and the TextView delegate lets the
        // empty view start one at any time. setup attaches these views and this fragment as
        // listener to refreshLayout, so onRefreshStarted runs on each pull.
        attacher.setup(refreshLayout);

        // After recreation the retained task may still be downloading, so the new layout shows the
        // refresh indicator again.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            refreshLayout.setRefreshing(true);
        }

        return root;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When isFirstLoginEver is true, the instructions are hidden and the stored taxes are
        // shown. Otherwise the content and progress containers are both hidden, leaving the
        // first-time instructions in view.
        if (LoginPreferences.isFirstLoginEver()) {
            firstTimeInstructionsView.setVisibility(View.GONE);
            TaxList taxes = TaxList.load();
            listView.setAdapter(new TaxAdapter(getActivity(), taxes));
            if (taxes.size() == 0) {
                listView.setVisibility(View.VISIBLE);
            }
        } else {
            contentContainer.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        final boolean isFirstLoginEver = LoginPreferences.isFirstLoginEver(),
                hasUserEverDownloadedTaxes = TaxDownloadPrefs.hasUserEverDownloaded();

        // The download starts on its own only for a first login with no earlier tax download;
        // later refreshes come from the pull gesture.
        if (isFirstLoginEver && !hasUserEverDownloadedTaxes) {
            onRefreshStarted();
        }

        // The footer text is refreshed on every start from the time stored under this key.
        if (footerLastUpdateView != null)
            TimeAgoFormatter.showLastUpdated(footerLastUpdateView, "LAST_UPDATE_TIME_TAXES_PREF_1");
    }

    @Override
    public final void onRefreshStarted() {
        // The first-time instructions are removed on the first refresh and the field is set to
        // null, so later refreshes skip this step.
        if (firstTimeInstructionsView != null) {
            ViewGroup parent = (ViewGroup) firstTimeInstructionsView.getParent();
            if (parent != null) {
                parent.removeView(firstTimeInstructionsView);
                firstTimeInstructionsView = null;
            }
        }

        // Until a download has been recorded, the progress container is crossfaded with the
        // content container over the short animation time.
        if (!TaxDownloadPrefs.hasUserEverDownloaded() && progressContainer != null && contentContainer != null) {
            ViewAnimations.crossFade(progressContainer, contentContainer, animationTime);
        }

        // Each call starts a new TaxListTask and replaces the stored handle with it.
        loadTask = new TaxListTask(this).execute();
    }
}
