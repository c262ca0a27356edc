/*
 * Listener for the credits picker: on each change it recomputes the speculated means from the
 * grade picker's current value and the new credits value.
 */
package com.dallevan.libr.dialogs;

import android.widget.NumberPicker;

final class SpeculateCfuChangeListener
        implements NumberPicker.OnValueChangeListener {

    final SpeculateExamDialogFragment fragment;

    SpeculateCfuChangeListener(SpeculateExamDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        fragment.updateMeans(fragment.gradePicker.getValue(), newVal);
    }
}
