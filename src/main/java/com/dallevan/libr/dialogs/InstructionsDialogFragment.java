/*
 * Builds the instructions dialog: an expandable list whose group headers and single-child bodies
 * come from string arrays, plus a close button. onCreateDialog wires two listeners that share
 * expandedGroup with this fragment, so a tap toggles a group and opening one collapses the
 * previous one. getHeaders and getBodies produce parallel lists, so header n and body n form group
 * n. The adapter maps the "Instruction Header" and "Instruction Body" keys to the label and body
 * views.
 */
package com.dallevan.libr.dialogs;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ExpandableListView;

import com.dallevan.libr.R;
import com.dallevan.libr.adapters.ExpandableInstructionAdapter;
import com.dallevan.utils.ui.AlertDialogButtonSizeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This dialog fragment shows an Alert Dialog that contains information about how to book for an exam.
 */
public final class InstructionsDialogFragment extends AlertDialogButtonSizeFragment {

    /**
     * Truncated to 23 characters, the longest log tag that older Android versions accept.
     */
    public static final String TAG = "InstructionsDialogFragment".substring(0, 23);
    private final int initialGroup = -1;
    /**
     * Shared with GroupExpandListener, which reads and updates it; it is -1 until any group is
     * expanded.
     */
    int expandedGroup = initialGroup;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_instructions, null);

        ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.dialog_instructions_list_view);
        // The click listener toggles groups itself, and the expand listener then collapses
        // whichever group was open before.
        listView.setOnGroupExpandListener(new GroupExpandListener(this, listView));
        listView.setOnGroupClickListener(new GroupClickListener(this));
        listView.setAdapter(
                new ExpandableInstructionAdapter(getActivity(),
                        this.getHeaders(),
                        new String[] {"Instruction Header"},
                        new int[] {R.id.instruction_label},
                        this.getBodies(),
                        new String[] {"Instruction Body"},
                        new int[] {R.id.instruction}
                ));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Istruzioni")
               .setView(view)
               .setNegativeButton("Chiudi");

        Dialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * @return the {@link List} of {@link HashMap}s rendered as headers in the {@link ExpandableListView}.
                The order is the order of appearance in the adapter.
     */
    private List getHeaders() {
        final String[] headers = getResources().getStringArray(R.array.dialog_instruction_headers);
        List headerMaps = new ArrayList<>(headers.length);
        for (final String header : headers) {
            // Each header becomes its own one-entry map, keyed by the name the adapter reads.
            HashMap map = new HashMap<>();
            map.put("Instruction Header", header);
            headerMaps.add(map);
        }
        return headerMaps;
    }

    /** @return the {@link ArrayList} of {@link ArrayList}s of {@link HashMap}s rendered as children in the {@link ExpandableListView}. */
    private ArrayList getBodies() {
        ArrayList body = new ArrayList<>();
        String[] main = getResources().getStringArray(R.array.dialog_instruction_bodies);
        // Requires at least three bodies. Any body whose text equals the third one also receives
        // the icon.
        String latest = main[2];
        for (final String s : main) {
            ArrayList arrayList = new ArrayList<>();
            HashMap map = new HashMap<>(1);
            // The third body gets an icon in place of the space before " )"
            if (s.equals(latest)) {
                Spannable spannable = new SpannableString(latest);
                // i is where " )" starts, so the span covers only the space at i. With " )" at
                // index 10, the icon is drawn at 10, just before ")".
                int i = latest.indexOf(" )");
                Drawable icon = getResources().getDrawable(R.drawable.ic_filter_list_grey600_24dp);
                int iconSize = getResources().getDimensionPixelSize(R.dimen.text_size_small);
                // Square bounds equal to the small text size in pixels, so the icon is as tall as
                // that text size.
                icon.setBounds(0, 0, iconSize, iconSize);
                spannable.setSpan(new ImageSpan(icon), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                map.put("Instruction Body", spannable);
            } else
                map.put("Instruction Body", s);

            // Every group gets exactly one child: a list holding a single map.
            arrayList.add(map);
            body.add(arrayList);
        }
        return body;
    }
}
