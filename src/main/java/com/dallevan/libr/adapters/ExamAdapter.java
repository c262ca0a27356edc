/*
 * Shows ExamEntry rows in a list view. visibleItems holds the subset on screen, and allItems holds
 * the full list the adapter was created with. ExamFilter replaces visibleItems and resets the
 * animation flags, and the host fragment's EmptyListListener is called when a filter leaves no
 * rows. getView fills subject and code, then shows a grade and date for PassedExam, a booking
 * prompt for ExamGroup, or blanks for other entries. Each position fades in the first time it is
 * shown, except position 0 right after creation or a data change.
 */
package com.dallevan.libr.adapters;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dallevan.libr.R;
import com.dallevan.libr.model.ExamEntry;
import com.dallevan.libr.model.ExamGroup;
import com.dallevan.libr.model.Grade;
import com.dallevan.libr.model.PassedExam;
import com.dallevan.utils.RobotoStyle;
import com.dallevan.utils.TypefaceHelper;
import com.dallevan.utils.ui.animation.ItemFadeAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * A subclass of {@link ArrayAdapter} that populates chosen subjects items as rows in a list view.
 */
public  final class ExamAdapter extends ArrayAdapter implements Filterable {

    /**
     * Static values shared by all instances and loaded by the first constructor that runs; a
     * blackColor of 0 means they are not loaded yet.
     */
    private static float smallTextSize;
    private static int blackColor;

    /**
     * Rows on screen; getCount and getItem read this list, not the list held by the superclass.
     */
    List visibleItems;
    List allItems;
    /**
     * One flag per entry of the full list, indexed by visible position; set once a row's fade has
     * started and cleared by ExamFilter.
     */
    boolean[] animated;
    EmptyListListener emptyListener;
    /**
     * While true, the next bind of position 0 skips the fade and sets this back to false;
     * notifyDataSetChanged sets it to true again.
     */
    private boolean firstItem = true;
    private TextView gradeView;

    private ExamAdapter(Context context, List exams) {
        super(context, R.layout.row_exam, R.id.row_exam_subject, exams);

        allItems = exams;
        visibleItems = new ArrayList(exams);
        animated = new boolean[exams.size()];
        if (blackColor == 0) {
            Resources res = context.getResources();
            blackColor = res.getColor(android.R.color.black);
            // Converts pixels to density-independent units for setTextSize(float), which reads
            // scaled pixels; for example, 28 px at density 2.0 gives 14.
            smallTextSize = res.getDimension(R.dimen.text_size_small) / res.getDisplayMetrics().density;
        }
    }

    public ExamAdapter(Context context, List exams, Fragment examsFragment) {
        this(context, exams);
        // The fragment must implement EmptyListListener; the cast throws ClassCastException
        // otherwise.
        this.emptyListener = (EmptyListListener) examsFragment;
    }

    private ExamEntry getExam(int position) {
        return (ExamEntry) visibleItems.get(position);
    }

    @Override
    public final Object getItem(int position) {
        return getExam(position);
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        View row = convertView;
        if (row == null) {
            row = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.row_exam, parent, false);
        }

        TextView subject = (TextView) row.findViewById(R.id.row_exam_subject);
        gradeView = (TextView) row.findViewById(R.id.row_exam_grade);
        TextView date = (TextView) row.findViewById(R.id.row_exam_booked_date);
        TextView cfu = (TextView) row.findViewById(R.id.row_exam_cfu);
        TextView cfuLabel = (TextView) row.findViewById(R.id.row_exam_cfu_label);

        ExamEntry widgetsData = getExam(position);
        subject.setText(widgetsData.name);
        cfu.setText(widgetsData.code);
        if (widgetsData instanceof PassedExam) {
            Grade grade = ((PassedExam) widgetsData).grade;
            // The grade's category value is used directly as the text color.
            gradeView.setTextColor(grade.category);
            gradeView.setText(grade.code);
            date.setTextSize(smallTextSize);
            date.setTextColor(blackColor);
            date.setText(((PassedExam) widgetsData).date);
        } else if (widgetsData instanceof ExamGroup) {
            date.setTextAppearance(getContext(), R.style.TextAppearance_Custom_Green);
            date.setText("Vai alla prenotazione");
            gradeView.setText("");
        } else {
            date.setText("");
            gradeView.setText("");
        }
        TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_REGULAR, subject, gradeView, cfu);
        TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_LIGHT, cfuLabel, date);
        // Example: after creation, position 0 binds without a fade and clears firstItem; position
        // 1 then fades and is marked, so binding it again later does not fade it.
        if (!animated[position]) {
            if (!(position == 0 && firstItem)) {
                row.startAnimation(new ItemFadeAnimation(row));
                // Walks three parents up from the list's parent and asks that view to redraw 550
                // ms later.
                View examsFragmentInternalView = (View) parent.getParent().getParent().getParent();
                if (examsFragmentInternalView != null) {
                    examsFragmentInternalView.postInvalidateDelayed(550);
                }
                animated[position] = true;
            } else {
                firstItem = false;
            }
        }
        return row;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        //allows next onGetView()s to run animation
        firstItem = true;
    }

    @Override
    public final Filter getFilter() {
        // Returns a new ExamFilter on every call; each one reads and writes this adapter's fields.
        return new ExamFilter(this);
    }
}
