/*
 * Opens a detail dialog for the exam tapped in the career grid. The entry's runtime type picks the
 * dialog: an ExamGroup gets a session list, a PassedExam gets passed-exam details, and any other
 * ExamEntry gets the generic details dialog. Each dialog is shown on the host activity's fragment
 * manager.
 */
package com.dallevan.libr.booking;

import android.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.dallevan.libr.dialogs.ExamOthersDetailsDialogFragment;
import com.dallevan.libr.dialogs.ExamPassedDetailsDialogFragment;
import com.dallevan.libr.dialogs.SessionListDialogFragment;
import com.dallevan.libr.model.ExamEntry;
import com.dallevan.libr.model.ExamGroup;
import com.dallevan.libr.model.PassedExam;

final class CareerItemClickListener implements AdapterView.OnItemClickListener {
    final CareerFragment fragment;

    CareerItemClickListener(CareerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView av, View view, int pos, long id) {
        // User tapped on a given exam
        ExamEntry entry = (ExamEntry) av.getItemAtPosition(pos);
        // Requires the fragment to be attached, since getActivity() supplies the fragment manager.
        FragmentManager fm = fragment.getActivity().getFragmentManager();
        // Check which kind of exam was clicked, and
        // show appropriate dialog.
        if (entry instanceof ExamGroup) {
            SessionListDialogFragment dialog = SessionListDialogFragment
                    .newInstance((ExamGroup) entry);
            dialog.show(fm, SessionListDialogFragment.TAG);
        } else if (entry instanceof PassedExam) {
            ExamPassedDetailsDialogFragment dialog =
                    ExamPassedDetailsDialogFragment.newInstance((PassedExam) entry);
            // Tagged with a literal string, while the other two dialogs use their class's TAG
            // constant.
            dialog.show(fm, "ExamPassedDetailsDialogFragment");
        } else {
            ExamOthersDetailsDialogFragment dialogFragment =
                    ExamOthersDetailsDialogFragment.newInstance(entry);
            dialogFragment.show(fm, ExamOthersDetailsDialogFragment.TAG);
        }
    }
}
