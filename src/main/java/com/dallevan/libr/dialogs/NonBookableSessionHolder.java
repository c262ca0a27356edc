/*
 * Caches the four views of one non-bookable session row. They are looked up once when
 * SessionListAdapter creates the holder and filled with an OpenSlot's description, notes and
 * booking window on each bind.
 */
package com.dallevan.libr.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallevan.libr.R;

public final class NonBookableSessionHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView descriptionLabel;
    public TextView description;
    public TextView deadline;

    public NonBookableSessionHolder(View row1) {
        super(row1);
        title = (TextView) row1.findViewById(R.id.row_session_title);
        descriptionLabel = (TextView) row1.findViewById(R.id.row_session_description_label);
        description = (TextView) row1.findViewById(R.id.row_session_description);
        deadline = (TextView) row1.findViewById(R.id.row_session_deadline);
    }
}
