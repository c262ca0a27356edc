/*
 * Decides whether a long press on a booked session opens the context menu.
 */
package com.dallevan.libr.booking;

import android.view.View;
import android.widget.AdapterView;

import com.dallevan.libr.model.ExamSession;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final BookedSessionListFragment fragment;

	ItemLongClickListener(BookedSessionListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		// Check if we can cancel the session first
		final ExamSession session = (ExamSession) parent.getItemAtPosition(position);
		// Returning false leaves the press unconsumed so the registered context menu opens;
		// sessions without cancellation parameters consume it.
		return !session.hasCancelationParameters();
	}
}
