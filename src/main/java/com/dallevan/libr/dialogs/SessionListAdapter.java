/*
 * Lays out an exam's sessions as one flat RecyclerView list: an optional header and rows for
 * bookable sessions, then an optional header and rows for open slots. getItemViewType maps each
 * position to one of four view types, onCreateViewHolder inflates the matching row or header, and
 * onBindViewHolder turns the position back into a list index and fills the holder. Both counts are
 * fixed in the constructor, so a change to the lists needs a new adapter, which is what
 * SessionListDialogFragment.showSessions creates.
 */
package com.dallevan.libr.dialogs;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallevan.libr.R;
import com.dallevan.libr.model.BookableSession;
import com.dallevan.libr.model.OpenSlot;
import com.dallevan.utils.RobotoStyle;
import com.dallevan.utils.TitleCaser;
import com.dallevan.utils.TypefaceHelper;

import java.util.List;

final class SessionListAdapter extends RecyclerView.Adapter {

    private List bookableSessions;
    private List nonBookableSessions;

    /**
     * Taken once at construction; every position calculation uses these rather than the lists'
     * current sizes.
     */
    private final int bookableCount;
    private final int nonBookableCount;

    /**
     * Receives the entries of a session when its book action is tapped; read by
     * SessionRowClickListener.
     */
    SessionSelectionListener listener;

    public SessionListAdapter(List entries1, List entries2, SessionSelectionListener listener) {
        this.bookableSessions = entries1;
        this.nonBookableSessions = entries2;
        this.bookableCount = bookableSessions.size();
        this.nonBookableCount = nonBookableSessions.size();
        this.listener = listener;
    }

    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View row0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_session_bookable, parent, false);
                holder = new BookableSessionHolder(row0);
                break;

            case 1:
                View row1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_session_non_bookable, parent, false);
                holder = new NonBookableSessionHolder(row1);
                break;

            case 2:
                TextView header2 = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.header_session_list_bookable, parent, false);
                holder = new BookableHeaderHolder(header2);
                break;

            case 3:
                TextView header3 = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.header_session_list_non_bookable, parent, false);
                holder = new NonBookableHeaderHolder(header3);
                break;
        }
        // Stays null for any type other than 0 to 3, which getItemViewType never returns.
        return holder;
    }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String results;
        switch (getItemViewType(position)) {
            case 0:
                // bookableSessions
                final List currentBookableList = this.bookableSessions;
                // Bookable rows start after the header at position 0, so position 1 is the first
                // session.
                BookableSession session0 = (BookableSession) currentBookableList.get(position-1);
                BookableSessionHolder sessionHolder0 = (BookableSessionHolder) holder;

                sessionHolder0.description.setText(session0.describe());
                sessionHolder0.deadline.setText(session0.getBookingWindow());
                sessionHolder0.room.setText(session0.getRoom());
                // Lowercased first, so the displayed casing comes from TitleCaser alone.
                sessionHolder0.professor.setText(TitleCaser.toTitleCase(session0.getProfessor().toLowerCase()));

                // A null, empty or "-" subtitle shows "Non specificati" instead of a number.
                if (session0.subtitle != null && !session0.subtitle.isEmpty() && !session0.subtitle.equals("-"))
                    sessionHolder0.bookedPeopleNumber.setText(session0.subtitle);
                else
                    sessionHolder0.bookedPeopleNumber.setText("Non specificati");

                // On click
                View.OnClickListener listener0 = new SessionRowClickListener(this, session0);
                // Set for every bound row. The closed and not-yet-open cases below remove it
                // again, so only open sessions react to taps.
                sessionHolder0.bookAction.setOnClickListener(listener0);

                // Because holders are recycled, each case sets the label text, size, colour and
                // typeface and the action background, so a row reused from a different status does
                // not keep the old look.
                switch (session0.getBookingStatus()) {
                    case -1: // Booking not open yet
                        sessionHolder0.bookActionLabel.setText("Non \u00e8 ancora possibile prenotarsi!");
                        sessionHolder0.bookActionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        int yellow = sessionHolder0.bookActionLabel.getContext().getResources().getColor(R.color.holo_yellow_dark);
                        sessionHolder0.bookActionLabel.setTextColor(yellow);
                        sessionHolder0.bookActionIcon.setImageDrawable(null);
                        sessionHolder0.bookAction.setOnClickListener(null);
                        // Background 0 removes the touch feedback along with the click listener.
                        sessionHolder0.bookAction.setBackgroundResource(0);
                        TypefaceHelper.setLightItalic(sessionHolder0.bookActionLabel);
                        break;

                    case 1: // Booking closed
                        sessionHolder0.bookActionLabel.setText("Prenotazioni chiuse!");
                        sessionHolder0.bookActionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        int red = sessionHolder0.bookActionLabel.getContext().getResources().getColor(R.color.holo_red_dark);
                        sessionHolder0.bookActionLabel.setTextColor(red);
                        sessionHolder0.bookActionIcon.setImageDrawable(null);
                        sessionHolder0.bookAction.setOnClickListener(null);
                        sessionHolder0.bookAction.setBackgroundResource(0);
                        TypefaceHelper.setLightItalic(sessionHolder0.bookActionLabel);
                        break;

                    default: // Booking open: the label, colour and background the row is inflated with
                        sessionHolder0.bookActionLabel.setText("Prenota");
                        // Uses pixel units because getDimension already returns pixels; the other
                        // cases use 14 sp.
                        sessionHolder0.bookActionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                sessionHolder0.bookActionLabel.getContext().getResources().getDimension(R.dimen.text_size_medium));
                        int green = sessionHolder0.bookActionLabel.getContext().getResources().getColor(R.color.material_green_700);
                        sessionHolder0.bookActionLabel.setTextColor(green);
                        TypedValue background = new TypedValue();
                        sessionHolder0.bookAction.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);
                        // The theme's selectableItemBackground gives the open action its touch
                        // feedback.
                        sessionHolder0.bookAction.setBackgroundResource(background.resourceId);
                        TypefaceHelper.setLight(sessionHolder0.bookActionLabel);
                        break;
                }

                // Common styling
                final TextView[] commonViews0 = {
                        sessionHolder0.description,
                        sessionHolder0.deadline,
                        sessionHolder0.room,
                        sessionHolder0.professor,
                        sessionHolder0.bookedPeopleNumber
                };
                TypefaceHelper.setRegular(sessionHolder0.professorLabel);
                TypefaceHelper.setRegular(sessionHolder0.roomLabel);
                TypefaceHelper.setRegular(sessionHolder0.bookedPeopleLabel);
                // On every bind, labels get the regular typeface and values get the light one.
                TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_LIGHT, commonViews0);
                break;

            case 1:
                // openSlots
                int offset = bookableCount == 0 ? 1 : bookableCount+2;
                final int correctIndex = position-offset;
                OpenSlot session1 =(OpenSlot) nonBookableSessions.get(correctIndex);
                NonBookableSessionHolder sessionHolder1 = (NonBookableSessionHolder) holder;
                sessionHolder1.title.setText(session1.describe());
                sessionHolder1.description.setText(session1.notes);
                sessionHolder1.deadline.setText(session1.getBookingWindow());

                TypefaceHelper.setRegular(sessionHolder1.descriptionLabel);

                // Common styling
                final TextView[] commonViews1 = {
                        sessionHolder1.title,
                        sessionHolder1.description,
                        sessionHolder1.deadline
                };
                TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_LIGHT, commonViews1);
                break;

            case 2:
                // Title
                int bookableSize = bookableCount;
                BookableHeaderHolder h2 = (BookableHeaderHolder) holder;
                final TextView titleView = h2.titleView;

                // Uses the singular form only for exactly one session. A count of 0 cannot appear,
                // because this header exists only when bookableCount is above 0.
                results = bookableSize == 1 ? "1 appello prenotabile" : bookableSize+" appelli prenotabili";

                titleView.setText(results);
                TypefaceHelper.setRegular(titleView);
                break;

            case 3:
                //Title
                int notBookableSize = nonBookableCount;
                NonBookableHeaderHolder h3 = (NonBookableHeaderHolder) holder;
                final TextView titleViews = h3.titleView;

                // Same rule as the bookable header, with the non-bookable wording.
                results = notBookableSize == 1 ? "1 appello non prenotabile" : notBookableSize+" appelli non prenotabili";

                titleViews.setText(results);
                TypefaceHelper.setRegular(titleViews);
                break;
        }
    }

    /**
     * With both kinds present, the order is header 2, bookable rows 0, header 3, open-slot rows 1;
     * when one kind is missing, its header and rows are left out. Example: counts 2 and 3 give
     * types 2,0,0,3,1,1,1 for positions 0 to 6.
     */
    @Override public final int getItemViewType(int position) {
        int viewType = 0;
        final int i = bookableCount;
        final int j = nonBookableCount;

        // 0: bookable row, 1: non bookable row, 2: bookable header, 3: non bookable header
        if (i > 0 && j > 0) {
            if (position == 0)
                viewType = 2;
            else if ((position > 0 && position <= i))
                viewType = 0;
            else if (position == i+1)
                viewType = 3;
            else
                viewType = 1;

        } else if (i == 0) {
            // Only open slots: their header at 0 and their rows after it. This branch also answers
            // when both counts are 0, but then the list has no positions.
            if (position == 0)
                viewType = 3;
            else
                viewType = 1;

        } else {
            // Only bookable sessions, with their header at 0.
            if (position == 0)
                viewType = 2;
            else
                viewType = 0;
        }

        return viewType;
    }

    @Override public final int getItemCount() {
        final int i = bookableCount;
        final int j = nonBookableCount;
        // Each kind adds its rows plus one header when it has any rows. Counts 2 and 3 give
        // 2+3+1+1 = 7, and two empty lists give 0.
        return i+j+(j>0?1:0)+(i>0?1:0);
    }
}
