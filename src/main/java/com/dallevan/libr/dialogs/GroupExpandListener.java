package com.dallevan.libr.dialogs;

import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final InstructionsDialogFragment f;
    final ExpandableListView listView;

    GroupExpandListener(InstructionsDialogFragment f, ExpandableListView listView) {
        this.f = f;
        this.listView = listView;
    }

    @Override public final void onGroupExpand(int groupPosition) {
        // -1 means that no group has been expanded yet
        if (f.expandedGroup != -1 && f.expandedGroup != groupPosition)
            listView.collapseGroup(f.expandedGroup);
        f.expandedGroup = groupPosition;
    }
}
