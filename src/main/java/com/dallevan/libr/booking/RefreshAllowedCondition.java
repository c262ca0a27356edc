/*
 * Pull-to-refresh delegate, registered for TextView children such as the empty view, that reports
 * them ready for a pull at all times.
 */
package com.dallevan.libr.booking;

import android.view.View;

final class RefreshAllowedCondition implements uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate
{
	final BookedSessionListFragment fragment;

	RefreshAllowedCondition(BookedSessionListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean isReadyForPull(final View child, final float x)
	{
		return true;
	}
}
