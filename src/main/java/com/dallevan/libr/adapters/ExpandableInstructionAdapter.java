/*
 * Feeds an ExpandableListView from a list of group maps and a parallel list holding, for each
 * group, a list of child maps. getGroupView and getChildView both reuse or inflate a row, then
 * bindRow copies map values into TextViews by pairing keys[i] with ids[i]. Counts and items are
 * read straight from the given lists, and row ids are plain positions.
 */
package com.dallevan.libr.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dallevan.libr.R;

import java.util.List;
import java.util.Map;

/**
 * A {@link BaseExpandableListAdapter} implementation
 * that interfaces an {@link android.widget.ExpandableListView}
 * with groups and children given as lists of maps, in which
 * each group has its own child data.
 */
public final class ExpandableInstructionAdapter extends BaseExpandableListAdapter {

    /**
     * Each keys array pairs by index with its ids array; bindRow walks the ids, so each keys array
     * must be at least as long as its ids array.
     */
    private String[] groupKeys;
    private String[] childKeys;
    private int[] groupIds;
    private int[] childIds;

    /**
     * Kept as given, without copying: groups holds Maps, and childrenData holds a List of Maps at
     * each group index.
     */
    private List groups;
    private List childrenData;

    private int groupCollapsedLayout;
    private int groupExpandedLayout;
    private int childLayout;
    private int childExpandedLayout;

    /**
     * Obtained once from the context passed to the constructor and used for every inflation.
     */
    private LayoutInflater inflater;

    /**
     * groups holds one Map per group. children holds, at the same index, a List of Maps for that
     * group. Value keys[i] goes to the TextView with id ids[i].
     * Expanded and collapsed states share one layout, for groups and children alike, so any
     * recycled view fits any row.
     */
    public ExpandableInstructionAdapter(Context context, List groups,
                                         String[] groupKeys,
                                         int[] groupIds,
                                         List children,
                                         String[] childKeys,
                                         int[] childIds) {
        this.groups = groups;
        groupExpandedLayout = R.layout.row_instruction_label;
        groupCollapsedLayout = R.layout.row_instruction_label;
        this.groupKeys = groupKeys;
        this.groupIds = groupIds;

        childrenData = children;
        childLayout = R.layout.row_instruction;
        childExpandedLayout = R.layout.row_instruction;
        this.childKeys = childKeys;
        this.childIds = childIds;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Ids not found in the row are skipped. A found TextView whose value is neither String nor
     * SpannableString, including null for a missing key, throws IllegalStateException.
     */
    private static void bindRow(View convertView, Map data, String[] keys, int[] ids) {
        for (int i = 0, max = ids.length; i < max; i++) {
            TextView textView = (TextView) convertView.findViewById(ids[i]);
            if (textView != null) {
                Object rawData = data.get(keys[i]);
                if (rawData instanceof String) {
                    String dataAsString = (String) rawData;
                    textView.setText(dataAsString);
                } else if (rawData instanceof SpannableString) {
                    SpannableString dataAsSpannableString = (SpannableString) rawData;
                    // BufferType.SPANNABLE keeps the spans of the value on the displayed text.
                    textView.setText(dataAsSpannableString, TextView.BufferType.SPANNABLE);
                } else {
                    throw new IllegalStateException("This adapter only accepts String or SpannableString data");
                }
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List childData = ((List) childrenData.get(groupPosition));
        return childData.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        int layout = isLastChild ? childExpandedLayout : childLayout;
        View convertViewLocal = convertView;
        if (convertViewLocal == null) {
            convertViewLocal = inflater.inflate(layout, parent, false);
        }
        // childrenData must have an entry for every group index; a shorter list throws
        // IndexOutOfBoundsException here and in getChildrenCount.
        List childData = ((List) childrenData.get(groupPosition));
        Map myChild = ((Map) childData.get(childPosition));
        bindRow(convertViewLocal, myChild, childKeys, childIds);
        return convertViewLocal;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((List) childrenData.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        int layout = isExpanded ? groupExpandedLayout : groupCollapsedLayout;
        View convertViewLocal = convertView;
        if (convertViewLocal == null) {
            convertViewLocal = inflater.inflate(layout, parent, false);
        }
        Map groupData = ((Map) groups.get(groupPosition));
        bindRow(convertViewLocal, groupData, groupKeys, groupIds);
        return convertViewLocal;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they stay stable only while groups and children keep their order.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }
}
