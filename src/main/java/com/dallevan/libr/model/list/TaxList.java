package com.dallevan.libr.model.list;

import com.dallevan.libr.model.Tax;
import com.dallevan.libr.storage.ExamsDatabaseHelper;

import java.util.ArrayList;

public final class TaxList extends ArrayList<Tax> {

    public TaxList(int length) {
        super(length);
    }

    public static TaxList load() {
        // The cast assumes the helper returns a TaxList instance.
        return (TaxList) ExamsDatabaseHelper.getTaxes();
    }

}
