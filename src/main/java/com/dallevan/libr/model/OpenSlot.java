/*
 * The slot kind that ExamGroup.getOpenSlots picks out; it adds nothing to ExamSlot.
 */
package com.dallevan.libr.model;

import java.io.Serializable;

public final class OpenSlot extends ExamSlot implements Serializable {

    public OpenSlot(String date, String notes, String bookingStart, String bookingEnd) {
        super(date, notes, bookingStart, bookingEnd);
    }

}
