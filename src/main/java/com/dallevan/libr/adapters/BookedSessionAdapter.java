/*
 * Binds ExamSession objects to rows of R.layout.row_session_booked, showing subject, exam date and
 * time with Roboto typefaces. getView reuses the recycled row when one is passed in, inflates a
 * new one otherwise, then fills its TextViews from the session at that position.
 */
package com.dallevan.libr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dallevan.libr.R;
import com.dallevan.libr.model.ExamSession;
import com.dallevan.utils.RobotoStyle;
import com.dallevan.utils.TypefaceHelper;

import java.util.List;

public final class BookedSessionAdapter extends ArrayAdapter<ExamSession> {

    public BookedSessionAdapter(Context context, List<ExamSession> bookedExams) {
        super(context, R.layout.row_session_booked,
                R.id.row_session_booked_subject, bookedExams);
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
            row = inflater.inflate(R.layout.row_session_booked, parent, false);
        }//inflation end

        TextView bookedExamSubjectTextView = (TextView) row.findViewById(R.id.row_session_booked_subject);
        TextView bookedDateTextView = (TextView) row.findViewById(R.id.row_session_booked_time);
        TextView examDateTextView = (TextView) row.findViewById(R.id.row_exam_booked_date);
        TextView detailLink = (TextView) row.findViewById(R.id.row_session_booked_details_link);

        ExamSession session = getItem(position);
        bookedExamSubjectTextView.setText(session.getSubject());
        examDateTextView.setText(session.date);
        String sessionTime = session.time;

        // A null, empty or whitespace-only time shows the placeholder "ora N.D." instead.
        if (sessionTime == null || sessionTime.trim().isEmpty()) {
            bookedDateTextView.setText("ora N.D.");
        } else {
            bookedDateTextView.setText(sessionTime);
        }

        // Typefaces are applied on every bind, so new and recycled rows get the same styles; the
        // details link is styled here but its text is not set.
        TypefaceHelper.setRegular(bookedExamSubjectTextView);
        TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_LIGHT, bookedDateTextView,
                examDateTextView, detailLink);

        return row;
    }
}
