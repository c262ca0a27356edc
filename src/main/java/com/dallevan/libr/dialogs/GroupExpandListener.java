/*
 * Keeps at most one instruction group open: expanding a group collapses the one recorded in the
 * fragment's expandedGroup, then records the new one.
 */
package com.dallevan.libr.dialogs;

import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final InstructionsDialogFragment fragment;
    final ExpandableListView listView;

    GroupExpandListener(InstructionsDialogFragment fragment, ExpandableListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override public final void onGroupExpand(int groupPosition) {
        // -1 means that no group has been expanded yet
        if (fragment.expandedGroup != -1 && fragment.expandedGroup != groupPosition)
            listView.collapseGroup(fragment.expandedGroup);
        // Example: with group 1 open, expanding group 3 collapses 1 and stores 3.
        fragment.expandedGroup = groupPosition;
    }
}
