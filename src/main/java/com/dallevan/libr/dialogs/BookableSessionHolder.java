/*
 * Caches the views of one bookable session row so SessionListAdapter can bind a session without
 * repeated lookups. The adapter inflates the row, builds this holder once in onCreateViewHolder,
 * and rewrites every field's text, style and click handling in onBindViewHolder.
 */
package com.dallevan.libr.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallevan.libr.R;

public final class BookableSessionHolder extends RecyclerView.ViewHolder {
    public TextView description;
    public TextView deadline;
    public TextView roomLabel;
    public TextView room;
    public TextView professorLabel;
    public TextView professor;
    public TextView bookedPeopleLabel;
    public TextView bookedPeopleNumber;
    public View bookAction;
    public TextView bookActionLabel;
    public ImageView bookActionIcon;

    /**
     * All lookups run once here, when RecyclerView creates the holder. bookAction is kept as a
     * plain View because the adapter only sets its click listener and background; its label and
     * icon are reached separately.
     */
    public BookableSessionHolder(View row0) {
        super(row0);
        description = (TextView) row0.findViewById(R.id.row_session_description);
        deadline = (TextView) row0.findViewById(R.id.row_session_deadline);
        roomLabel = (TextView) row0.findViewById(R.id.row_session_room_label);
        room = (TextView) row0.findViewById(R.id.row_session_room);
        professorLabel = (TextView) row0.findViewById(R.id.row_session_professor_label);
        professor = (TextView) row0.findViewById(R.id.row_session_professor);
        bookedPeopleLabel = (TextView) row0.findViewById(R.id.row_session_booked_people_number_label);
        bookedPeopleNumber = (TextView) row0.findViewById(R.id.row_session_booked_people_number);
        bookAction = row0.findViewById(R.id.row_session_book_action_linear_layout);
        bookActionLabel = (TextView) row0.findViewById(R.id.row_session_book_action_label);
        bookActionIcon = (ImageView) row0.findViewById(R.id.row_session_book_action_icon);
    }
}
