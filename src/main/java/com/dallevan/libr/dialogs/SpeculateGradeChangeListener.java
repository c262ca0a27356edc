/*
 * Listener for the grade picker: on each change it recomputes the speculated means from the new
 * grade and the credits picker's current value.
 */
package com.dallevan.libr.dialogs;

import android.support.annotation.NonNull;
import android.widget.NumberPicker;

final class SpeculateGradeChangeListener
        implements NumberPicker.OnValueChangeListener {

    final SpeculateExamDialogFragment fragment;

    SpeculateGradeChangeListener(
            @NonNull SpeculateExamDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The credits value is read even when that picker is hidden. updateMeans ignores it unless
        // weighting is on.
        fragment.updateMeans(newVal, fragment.cfuPicker.getValue());
    }
}
