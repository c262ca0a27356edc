/*
 * Narrows an ExamAdapter's allItems by a keyword pattern and hands the result back as the
 * adapter's visibleItems. performFiltering first clears every animation flag so rows fade in
 * again, then builds the matching list. publishResults installs that list, notifies the adapter,
 * and calls the empty-list listener when nothing is left.
 */
package com.dallevan.libr.adapters;

import android.widget.Filter;

import com.dallevan.libr.model.ExamEntry;
import com.dallevan.libr.model.ExamGroup;
import com.dallevan.libr.model.PassedExam;

import java.util.ArrayList;
import java.util.List;

final class ExamFilter extends Filter {

    final ExamAdapter adapter;

    ExamFilter(ExamAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence givenPattern) {
        List filtered;
        int numOfAnimations = adapter.animated.length;
        for (int i = 0; i < numOfAnimations; i++) {
            adapter.animated[i] = false;
        }
        String filterPattern = givenPattern.toString();

        // ALL reuses the allItems list itself rather than a copy.
        if (filterPattern.equals("ALL")) {
            //that's all we have..
            filtered = adapter.allItems;

        } else if (filterPattern.endsWith("YEAR")) {

            // The first character is read as a digit: "2YEAR" gives 2 and keeps the entries whose
            // year is 2.
            int yearPattern = Character.getNumericValue(filterPattern.charAt(0));
            // The starting capacity is a third of all items; the list grows past it as needed.
            filtered = new ArrayList(adapter.allItems.size() / 3);
            for (ExamEntry exam : (List<ExamEntry>) adapter.allItems) {
                if (exam.year == yearPattern) {
                    filtered.add(exam);
                }
            }

        } else {
            if ("PASSED".equals(filterPattern)) {
                filtered = new ArrayList(adapter.allItems.size() / 3);
                for (ExamEntry exam : (List<ExamEntry>) adapter.allItems) {
                    if (exam instanceof PassedExam) {
                        filtered.add(exam);
                    }
                }
            } else if ("BOOKABLE".equals(filterPattern)) {
                filtered = new ArrayList(adapter.allItems.size() / 3);
                for (ExamEntry exam : (List<ExamEntry>) adapter.allItems) {
                    if (exam instanceof ExamGroup) {
                        filtered.add(exam);
                    }
                }
            } else if ("OTHERS".equals(filterPattern)) {
                filtered = new ArrayList(adapter.allItems.size() / 3);
                for (ExamEntry exam : (List<ExamEntry>) adapter.allItems) {
                    // Keeps entries that are neither passed nor bookable, so PASSED, BOOKABLE and
                    // OTHERS together place every entry in exactly one group.
                    if (!(exam instanceof PassedExam) && !(exam instanceof ExamGroup)) {
                        filtered.add(exam);
                    }
                }
            } else {
                //unknown pattern: nothing matches
                filtered = new ArrayList(adapter.allItems.size() / 3);
            }
        }

        FilterResults results = new FilterResults();
        if (filtered != null) {
            results.values = filtered;
        } else {
            throw new IllegalStateException("Filtered results must not be null at this point!");
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.visibleItems = (List) results.values;
        adapter.notifyDataSetChanged();

        // isEmpty reads getCount, which already returns the new visibleItems size. emptyListener
        // is set only by the constructor that takes a fragment.
        if (adapter.isEmpty()) {
            adapter.emptyListener.onEmpty();
        }
    }
}
