/*
 * Shows a passed exam's name, date, credits field and grade in a dialog. newInstance stores the
 * exam as a serializable argument, onCreate reads it back into a field, and onCreateDialog fills
 * the inflated layout from that field. The order matters because onCreate runs before
 * onCreateDialog, so the field is set before the views need it. Because the exam lives in the
 * fragment's arguments, it is available again when the system recreates the fragment.
 */
package com.dallevan.libr.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.dallevan.libr.R;
import com.dallevan.libr.model.PassedExam;
import com.dallevan.utils.RobotoStyle;
import com.dallevan.utils.TypefaceHelper;
import com.dallevan.utils.ui.AlertDialogButtonSizeFragment;

/**
 * A DialogFragment that shows some quick details
 * about a passed exam.
 */
public final class ExamPassedDetailsDialogFragment extends AlertDialogButtonSizeFragment {

    /**
     * Null until onCreate runs; onCreateDialog reads it without a null check.
     */
    private PassedExam examPassed;

    /**
     * @param exam an instance of
     * {@link com.dallevan.libr.model.PassedExam} to show details for
     * @return a new instance of ExamPassedDetailsDialogFragment, with the input arguments
     */
    public static ExamPassedDetailsDialogFragment newInstance(PassedExam exam) {
        ExamPassedDetailsDialogFragment fragment = new ExamPassedDetailsDialogFragment();
        Bundle args = new Bundle();
        // The key "EXAM_ARG" must match the one read in onCreate, or the exam comes back as null.
        args.putSerializable("EXAM_ARG", exam);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Trivial: gets the exam object from arguments
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The exam is read from arguments on every creation, so it is restored after recreation as
        // well.
        examPassed = (PassedExam) getArguments().getSerializable("EXAM_ARG");
    }

    /**
     * Shows quick information about the exam passed with the input arguments.
     *
     * @return a quick info dialog
     */
    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the dialog provides the container.
        View layout = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_exam_passed_details, null);

        TextView subject = (TextView) layout.findViewById(R.id.exam_passed_details_subject);
        TextView dateLabel = (TextView) layout.findViewById(R.id.exam_passed_details_date_label);
        TextView date = (TextView) layout.findViewById(R.id.exam_passed_details_date);
        TextView cfuLabel = (TextView) layout.findViewById(R.id.exam_passed_details_cfu_label);
        TextView cfu = (TextView) layout.findViewById(R.id.exam_passed_details_cfu);
        TextView gradeLabel = (TextView) layout.findViewById(R.id.exam_passed_details_grade_label);
        TextView grade = (TextView) layout.findViewById(R.id.exam_passed_details_grade);

        // Labels use the regular weight, values the light weight, and the subject the thin style.
        TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_REGULAR, dateLabel, cfuLabel, gradeLabel);
        TypefaceHelper.setThin(subject);
        TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_LIGHT, date, cfu, grade);

        // Each value comes straight from a field of the exam. The grade text is the code of the
        // exam's grade object.
        subject.setText(examPassed.name);
        date.setText(examPassed.date);
        cfu.setText(examPassed.code);
        grade.setText(examPassed.grade.code);

        android.support.v7.app.AlertDialog.Builder dialogBuilder =
                new android.support.v7.app.AlertDialog.Builder(getActivity());
        dialogBuilder.setView(layout);

        Dialog examDetailsDialog = dialogBuilder.create();
        // There is no button, so tapping outside closes the dialog.
        examDetailsDialog.setCanceledOnTouchOutside(true);

        return examDetailsDialog;
    }
}
