/*
 * An exam with a mixed list of session objects. The bookable sessions or the open slots can be
 * picked out from it by type.
 */
package com.dallevan.libr.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamGroup extends ExamEntry implements Serializable {

    public List items;

    public ExamGroup(String name, List items) {
        // The name-only form leaves code null and year 0.
        this(name, null, 0, items);
    }

    public ExamGroup(String name, String ects, int year, List items) {
        super(name, ects, year);
        this.items = items;
    }

    /**
     * Returns a new list on each call, keeping the order of items; other object types are skipped.
     */
    public final List getBookables() {
        List result = new ArrayList();
        for (Object info : items) {
            if (info instanceof BookableSession) result.add((BookableSession) info);
        }
        return result;
    }

    public final List getOpenSlots() {
        List result = new ArrayList();
        for (Object info : items) {
            if (info instanceof OpenSlot) result.add((OpenSlot) info);
        }
        return result;
    }

}
