/*
 * List of exam groups that can look up a group by name.
 */
package com.dallevan.libr.model.list;

import com.dallevan.libr.model.ExamGroup;

import java.util.ArrayList;

public final class ExamList extends ArrayList<ExamGroup> {

    public final ExamGroup findByCode(final String code) {
        // Matches the argument against name, not code; the first match wins, and the result is
        // null when none matches.
        for (ExamGroup group : this)
            if (group.name.equals(code))
                return group;
        return null;
    }

}
