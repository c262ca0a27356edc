package com.dallevan.libr.model.list;

import com.dallevan.libr.model.Tax;
import com.dallevan.libr.storage.ExamsDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;

public final class TaxList extends ArrayList<Tax> {

    public TaxList(int length) {
        super(length);
    }

    public static TaxList load() {
        // The cast assumes the helper returns a TaxList instance.
        TaxList taxes = (TaxList) ExamsDatabaseHelper.getTaxes();
        // The query orders the deadlines as text; they are sorted by day as on download.
        Collections.sort(taxes);
        return taxes;
    }

}
