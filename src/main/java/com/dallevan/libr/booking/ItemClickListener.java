/*
 * Opens a BookedSessionDialogFragment with the details of the tapped booked session, using the
 * fragment's activity to get a FragmentManager.
 */
package com.dallevan.libr.booking;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.dallevan.libr.dialogs.BookedSessionDialogFragment;
import com.dallevan.libr.model.ExamSession;

final class ItemClickListener implements AdapterView.OnItemClickListener
{
	final BookedSessionListFragment fragment;

	ItemClickListener(BookedSessionListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		// Show dialog for details
		final ExamSession session = (ExamSession) parent.getItemAtPosition(position);

		// Get FragmentManager
		FragmentManager fm = fragment.getActivity().getFragmentManager();
		// The dialog is shown under BookedSessionDialogFragment.TAG, so it can be looked up by
		// that tag in the FragmentManager.
		final DialogFragment dialog = BookedSessionDialogFragment.newInstance(session);

		// Show it
		dialog.show(fm, BookedSessionDialogFragment.TAG);
	}
}
