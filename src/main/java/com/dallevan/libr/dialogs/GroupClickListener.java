/*
 * Toggles an instructions group by hand when its header is tapped, after scrolling the list to
 * that group.
 */
package com.dallevan.libr.dialogs;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final InstructionsDialogFragment fragment;

    GroupClickListener(InstructionsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id) {
        listView.smoothScrollToPosition(groupPosition);
        if (listView.isGroupExpanded(groupPosition))
            listView.collapseGroup(groupPosition);
        else
            listView.expandGroup(groupPosition);
        // Returning true consumes the click, so ExpandableListView does not toggle the group a
        // second time.
        return true;
    }
}
