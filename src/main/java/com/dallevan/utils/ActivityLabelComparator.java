/*
 * Sorts the per-activity maps built for the app chooser by their "simpleName" label.
 */
package com.dallevan.utils;

import java.util.Comparator;
import java.util.HashMap;

final class ActivityLabelComparator implements Comparator {

    @SuppressWarnings({"unchecked", "NullableProblems"})
    @Override
    public final int compare(Object o1, Object o2) {
        HashMap<String, String> first = (HashMap<String, String>) o1;
        HashMap<String, String> second = (HashMap<String, String>) o2;

        // Case-sensitive String order; a map lacking "simpleName" throws NullPointerException.
        return first.get("simpleName").compareTo(second.get("simpleName"));
    }
}
