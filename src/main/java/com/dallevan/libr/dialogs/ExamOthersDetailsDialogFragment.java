package com.dallevan.libr.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.dallevan.libr.R;
import com.dallevan.libr.model.ExamEntry;
import com.dallevan.utils.TypefaceHelper;
import com.dallevan.utils.ui.AlertDialogButtonSizeFragment;

/**
 * A DialogFragment that shows some quick details
 * about an exam entry.
 */
public final class ExamOthersDetailsDialogFragment extends AlertDialogButtonSizeFragment {

    /**
     * Trimmed to the 23-character Log tag limit; the full name is 31 characters.
     */
    public static final String TAG = "ExamOthersDetailsDialogFragment".substring(0, 23);

    private ExamEntry examOthers;

    /**
     * @param exam an instance of
     * {@link com.dallevan.libr.model.ExamEntry} to show details for
     * @return a new instance of ExamOthersDetailsDialogFragment, with the input arguments
     */
    public static ExamOthersDetailsDialogFragment newInstance(ExamEntry exam) {
        ExamOthersDetailsDialogFragment fragment = new ExamOthersDetailsDialogFragment();
        Bundle args = new Bundle();
        // Must match the key read in onCreate.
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
        // Arguments exist only when built through newInstance; otherwise this line fails.
        examOthers = (ExamEntry) getArguments().getSerializable("EXAM_ARG");
    }

    /**
     * Shows quick information about the exam passed with the input arguments.
     *
     * @return a quick info dialog
     */
    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_exam_others_details, null);

        TextView subject = (TextView) layout.findViewById(R.id.exam_others_details_subject);
        TextView cfuLabel = (TextView) layout.findViewById(R.id.exam_others_details_cfu_label);
        TextView cfu = (TextView) layout.findViewById(R.id.exam_others_details_cfu);

        TypefaceHelper.setThin(subject);
        TypefaceHelper.setRegular(cfuLabel);
        TypefaceHelper.setLight(cfu);

        subject.setText(examOthers.name);
        // The CFU line is filled from the entry's code field.
        cfu.setText(examOthers.code);

        android.support.v7.app.AlertDialog.Builder dialogBuilder =
                new android.support.v7.app.AlertDialog.Builder(getActivity());
        dialogBuilder.setView(layout);

        Dialog examDetailsDialog = dialogBuilder.create();
        // Tapping outside closes the dialog.
        examDetailsDialog.setCanceledOnTouchOutside(true);

        return examDetailsDialog;
    }
}
