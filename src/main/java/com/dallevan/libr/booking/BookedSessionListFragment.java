/*
 * Shows the user's booked exam sessions and drives their loading and cancellation. The instance is
 * retained, so task fields and the loaded animation survive activity recreation while onCreateView
 * rebuilds the views and pull-to-refresh layout. Loads run in LoadBookedSessionsTask, started by a
 * pull, by onStart while nothing has been downloaded, or by reloadBookedSessions; cancellations go
 * from the context menu to CancelBookingTask. Both tasks read and write the package-visible view
 * and listener fields directly, so those fields are shared state.
 */
package com.dallevan.libr.booking;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dallevan.libr.R;
import com.dallevan.libr.adapters.BookedSessionAdapter;
import com.dallevan.libr.callback.LoadCallback;
import com.dallevan.libr.callback.ToggleCallback;
import com.dallevan.libr.model.ExamSession;
import com.dallevan.libr.model.list.CurrentExamList;
import com.dallevan.libr.storage.ExamsDatabaseHelper;
import com.dallevan.libr.storage.LoginPreferences;
import com.dallevan.libr.ui.TimeAgoFormatter;
import com.dallevan.libr.ui.ViewAnimations;
import com.dallevan.utils.RobotoStyle;
import com.dallevan.utils.TypefaceHelper;
import com.dallevan.utils.ui.PullRefreshContentHandler;

import java.util.HashMap;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * List of currently booked exam sessions.
 */
@SuppressWarnings("unused")
public final class BookedSessionListFragment extends Fragment
		implements OnRefreshListener
{
	/**
	 * The simple name has 25 characters and substring keeps the first 23, the length Android
	 * allows for a log tag; a name shorter than 23 would throw here.
	 */
	public static final String TAG = BookedSessionListFragment.class.getSimpleName().substring(0, 23);

	// Views
	View listContainer;
	View progressContainer;
	ListView listView;
	TextView lastUpdateText;
	private TextView firstTimeInstructions;
	TextView emptyView;

	// Listeners
	ToggleCallback bookedListener;
	/**
	 * Both listeners point at the host activity between onAttach and onDetach and are null
	 * otherwise, so the tasks check them before use.
	 */
	Refreshable callbacks;

	// Data
	ExamsDatabaseHelper sessionStore;

	// Pull to refresh
	PullToRefreshLayout pullToRefreshLayout;
	int shortAnimTime;
	Animation slideInAnimation;

	// Async tasks
	private AsyncTask loadTask;
	private AsyncTask cancelTask;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps loadTask, cancelTask and the tasks' references to this
		// fragment valid when the activity is recreated.
		setRetainInstance(true);
		shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		sessionStore = ExamsDatabaseHelper.getOrCreate(getActivity());
		slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
	}

	@Override
	public void onAttach(final Activity activity)
	{
		super.onAttach(activity);
		// The host activity must implement both ToggleCallback and Refreshable, otherwise these
		// casts throw ClassCastException during attach.
		bookedListener = (ToggleCallback) activity;
		callbacks = (Refreshable) activity;
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.fragment_booked_exam_list, container, false);
		// Inflated with a null root because addFooterView attaches it to the list below.
		final View footer = inflater.inflate(R.layout.footer_booked_exam_list, null);

		// Get views
		listContainer = view.findViewById(R.id.list_container);
		listView = (ListView) listContainer.findViewById(android.R.id.list);
		firstTimeInstructions = (TextView) view.findViewById(R.id.booked_exams_first_time_instructions);
		progressContainer = view.findViewById(R.id.progress_container);
		emptyView = (TextView) view.findViewById(R.id.booked_exam_list_empty_view);
		lastUpdateText = (TextView) footer.findViewById(R.id.footer_booked_exam_list_last_update_text_view);
		final TextView instructionsView = (TextView) listContainer.findViewById(R.id.booked_exam_list_instructions_update);

		// Setup list view
		listView.addFooterView(footer);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));

		// Set fonts
		TypefaceHelper.setRegular(emptyView);
		TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_LIGHT, firstTimeInstructions,
		                             lastUpdateText, instructionsView);

		// Swipe to refresh
		pullToRefreshLayout = new PullToRefreshLayout(getActivity().getApplicationContext());

		// Use the PullToRefreshAttacher to attach ListView
		ActionBarPullToRefresh.SetupWizard pullToRefreshAttacher = ActionBarPullToRefresh.from(getActivity());
		pullToRefreshAttacher.mOptions = Options.create()
		 .headerTransformer(
				 new PullRefreshContentHandler()
		 ).mOptions;

		// The inflated root must be a ViewGroup, since the pull-to-refresh layout is inserted into
		// it.
		pullToRefreshAttacher.mViewGroupToInsertInto = (ViewGroup) view;
		// The list and its empty view both accept pulls, and the TextView and LinearLayout
		// delegates report those view types as always ready, so the empty text can start a refresh
		// too.
		final ActionBarPullToRefresh.SetupWizard configuredAttacher = pullToRefreshAttacher.theseChildrenArePullable(listView, emptyView)
		                     .useViewDelegate(TextView.class, new RefreshAllowedCondition(this))
		                     .useViewDelegate(LinearLayout.class, new AlwaysRefreshCondition(this));
		configuredAttacher.mOnRefreshListener = this;
		configuredAttacher.setup(pullToRefreshLayout);

		// A load that survived recreation is shown on the new layout; the task later clears
		// refreshing through this same field.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			pullToRefreshLayout.setRefreshing(true);
		}

		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Check first time login preference
		if (LoginPreferences.isFirstLoginEver())
		{
			// When isFirstLoginEver returns true the instructions are hidden and the list is
			// filled from CurrentExamList.getCurrent(); otherwise list and progress are hidden so
			// only the instructions remain.
			firstTimeInstructions.setVisibility(View.GONE);

			// Set list adapter to show currently booked exam sessions
			final CurrentExamList currentSessions = CurrentExamList.getCurrent();
			listView.setAdapter(new BookedSessionAdapter(getActivity(), currentSessions));

			if (currentSessions.isEmpty())
			{
				listView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// List not visible at all
			listContainer.setVisibility(View.GONE);
			progressContainer.setVisibility(View.GONE);
		}
		// A long press that ItemLongClickListener leaves unconsumed opens this context menu.
		registerForContextMenu(listView);
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.context_menu_booked_exam, menu);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item)
	{
		super.onContextItemSelected(item);
		final AdapterView.AdapterContextMenuInfo info =
				(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int pos = info.position;
		ExamSession selectedSession = (ExamSession) listView.getItemAtPosition(pos);
		boolean wasContextItemConsumed;

		switch (item.getItemId())
		{
			// Only the unregister item is handled; returning false for others leaves them to other
			// handlers.
			case R.id.context_menu_unregister_for_session:
				// Dispatch canceling action in a separate thread
				cancelBooking(selectedSession.cancelationParameters);
				wasContextItemConsumed = true;
				break;
			default:
				wasContextItemConsumed = false;
				break;
		}
		return wasContextItemConsumed;
	}

	// This enables the tab to refresh automatically
	@Override
	public void onStart()
	{
		super.onStart();

		// Loads automatically until a successful load sets the downloaded flag, so later starts
		// reuse the shown list.
		if (LoginPreferences.isFirstLoginEver() && !ExamDownloadFlags.hasUserDownloadedExams())
		{
			onRefreshStarted();
		}

		// Update last updated text
		if (lastUpdateText != null)
		{
			// This key must match the one LoadBookedSessionsTask writes the sync time under.
			TimeAgoFormatter.showLastUpdated(lastUpdateText, "LAST_UPDATE_TIME_BOOKED_SESSIONS_PREF_1");
		}

		// Resume cancel booking task if present
		if (cancelTask != null && cancelTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			try
			{
				((LoadCallback) cancelTask).onLoaded();
			}
			catch (ClassCastException e)
			{
				Crashlytics.logException(e);
			}
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// Pause cancel booking task if present
		if (cancelTask != null && cancelTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			try
			{
				((LoadCallback) cancelTask).onFailed();
			}
			catch (ClassCastException e)
			{
				Crashlytics.logException(e);
			}
		}
	}

	@Override
	public void onDetach()
	{
		// Cleared so tasks finishing after detach skip the activity callbacks.
		bookedListener = null;
		callbacks = null;
		super.onDetach();
	}

	public void cancelBooking(final HashMap inputs)
	{
		// The map is wrapped in a HashMap array because CancelBookingTask casts its parameters to
		// HashMap[]; a bare map would arrive inside an Object[].
		cancelTask = new CancelBookingTask(this).execute(new HashMap[]{inputs});
	}

	// Starts loading the booked sessions (also triggered by pull to refresh)
	@Override
	public void onRefreshStarted()
	{
		// Check first time instructions
		if (firstTimeInstructions != null)
		{
			// The instructions are removed for good and the field nulled, so later refreshes skip
			// this block.
			final ViewGroup parent = (ViewGroup) firstTimeInstructions.getParent();

			if (parent != null)
			{
				parent.removeView(firstTimeInstructions);
				firstTimeInstructions = null;
			}
		}

		// Animate progress bar in
		if (!ExamDownloadFlags.hasUserDownloadedExams()
				&& progressContainer != null
				&& listContainer != null)
		{
			// Animate
			ViewAnimations.crossFade(progressContainer, listContainer, shortAnimTime);
		}
		// Kept so a rebuilt view can tell in onCreateView whether this load is still running.
		loadTask = new LoadBookedSessionsTask(this).execute();
	}

	// Forces reloading of booked sessions
	public void reloadBookedSessions()
	{
		// Clearing the flag means onStart loads again if this load fails; a successful load sets
		// it back to true.
		ExamDownloadFlags.setUserDownloadedExams(false);

		// Without an activity no load starts, but the flag stays cleared, so the next onStart
		// loads.
		if (getActivity() != null)
		{
			loadTask = new LoadBookedSessionsTask(this).execute();
		}
	}
}
