/*
 * Pull-to-refresh delegate, registered for LinearLayout children, that reports the child ready for
 * a pull whatever its scroll state.
 */
package com.dallevan.libr.booking;

import android.view.View;

final class AlwaysRefreshCondition implements uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate
{
	final BookedSessionListFragment fragment;

	AlwaysRefreshCondition(BookedSessionListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean isReadyForPull(final View child, final float x)
	{
		return true;
	}
}
