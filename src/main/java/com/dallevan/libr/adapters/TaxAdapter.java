/*
 * Binds Tax objects to rows of R.layout.row_tax, showing the description in upper case, the
 * amount, and a deadline text built from the tax's deadline and expiry state. getView reuses the
 * recycled row or inflates a new one, chooses the deadline wording, then applies Roboto styles.
 */
package com.dallevan.libr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dallevan.libr.R;
import com.dallevan.libr.model.Tax;
import com.dallevan.utils.RobotoStyle;
import com.dallevan.utils.TypefaceHelper;

import java.util.List;
import java.util.Locale;

/**
 * A subclass of {@link ArrayAdapter} that populates the {@link android.widget.ListView}
 * of the fragment that shows unpaid taxes with data.
 */
public final class TaxAdapter extends ArrayAdapter<Tax> {

    public TaxAdapter(Context context, List<Tax> taxes) {
        super(context, R.layout.row_tax, R.id.row_tax_description, taxes);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The view returned by the superclass is not used; the row shown is the one reused or
        // inflated below.
        super.getView(position, convertView, parent);

        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_tax, parent, false);
        }//inflation ended

        TextView description = (TextView) row.findViewById(R.id.row_tax_description);
        TextView amount = (TextView) row.findViewById(R.id.row_tax_amount);
        TextView deadline = (TextView) row.findViewById(R.id.row_tax_deadline);
        TextView amountLabel = (TextView) row.findViewById(R.id.amount_label);

        Tax tax = getItem(position);
        // Locale.ITALY fixes the case rules no matter what the device locale is.
        description.setText(tax.description.toUpperCase(Locale.ITALY));
        amount.setText(tax.amount);

        String taxDeadline = tax.deadline;
        String deadlineToDisplay = "";
        // A null deadline is logged to Crashlytics as a non-fatal exception and shows an empty
        // text; an empty deadline shows "Scadenza non definita ".
        if (taxDeadline == null) {
            Crashlytics.logException(new IllegalStateException("deadline must not be null"));
        } else if (taxDeadline.isEmpty()) {
            deadlineToDisplay = "Scadenza non definita ";
        } else {
            // Example: deadline text X gives "Scaduta il X" when isExpired is true, and "Scade il
            // X" otherwise.
            if (tax.isExpired()) {
                deadlineToDisplay = "Scaduta il " + taxDeadline;
            } else {
                deadlineToDisplay = "Scade il " + taxDeadline;
            }

        }

        deadline.setText(deadlineToDisplay);
        // Styles are applied on every bind, so new and recycled rows look the same.
        TypefaceHelper.setRegular(description);
        TypefaceHelper.setLightItalic(deadline);
        TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_LIGHT, amountLabel, amount);

        return row;
    }
}
