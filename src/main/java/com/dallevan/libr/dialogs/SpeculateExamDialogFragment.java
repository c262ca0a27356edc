/*
 * Dialog that lets the user pick the grade and credits of an exam they have not taken yet and
 * shows what the /30 and /110 means would become. onCreateDialog loads the current mean, the
 * earned credits, the passed-exam count and the weighting choice from AppPreferences, and sets up
 * both pickers. Each picker's listener calls updateMeans with the latest pair of values, which
 * updates the speculated labels and their colour. The pickers are package-visible so that each
 * listener can read the other picker's value.
 */
package com.dallevan.libr.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallevan.libr.R;
import com.dallevan.libr.storage.AppPreferences;
import com.dallevan.utils.NumberFormats;
import com.dallevan.utils.RobotoStyle;
import com.dallevan.utils.TypefaceHelper;
import com.dallevan.utils.ui.AlertDialogButtonSizeFragment;
import com.dallevan.utils.ui.ThemedNumberPicker;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * A DialogFragment with two NumberPickers allowing the user to choose the grade
 * and the CFU count of an hypothetical exam, in order to watch its
 * future 110/110 and /30 means.
 */
public final class SpeculateExamDialogFragment extends AlertDialogButtonSizeFragment {

    public static final String TAG = "SpeculateExamDialogFragment".substring(0, 23);

    ThemedNumberPicker gradePicker;
    ThemedNumberPicker cfuPicker;

    /**
     * mean30Format is used only to parse the stored mean. Both speculated values are displayed
     * with the two-decimal format.
     */
    private static DecimalFormat mean30Format = NumberFormats.getItalyFormat();
    private static DecimalFormat mean110Format = NumberFormats.getItalyTwoDecimalFormat();

    private TextView mean30View;
    private TextView mean110View;

    /**
     * Chooses the credit-weighted formula over the per-exam average in updateMeans.
     */
    private boolean useCfuWeighting;
    /**
     * Credits earned so far.
     */
    private int earnedCredits;
    /**
     * Number of exams passed so far.
     */
    private int examCount;
    /**
     * Stays 0, as does earnedCredits, when the stored means are missing.
     */
    private double currentMean30;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        View layout = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_speculate_exam, null);

        TextView styleLabel1 = (TextView) layout.findViewById(R.id.speculate_grade_label);
        TextView styleLabel2 = (TextView) layout.findViewById(R.id.speculate_cfu_label);
        gradePicker = (ThemedNumberPicker) layout.findViewById(R.id.speculate_number_picker_grade);
        cfuPicker = (ThemedNumberPicker) layout.findViewById(R.id.speculate_number_picker_cfu);
        TextView model = (TextView) layout.findViewById(R.id.speculate_actual_mean30_label);
        TextView model2 = (TextView) layout.findViewById(R.id.speculate_actual_mean110_label);
        TextView actualMean30 = (TextView) layout.findViewById(R.id.speculate_actual_mean30);
        TextView actualMean110 = (TextView) layout.findViewById(R.id.speculate_actual_mean110);
        mean30View = (TextView) layout.findViewById(R.id.speculate_mean30);
        mean110View = (TextView) layout.findViewById(R.id.speculate_mean110);

        // Grades range from 18 to 33
        gradePicker.setMinValue(18);
        gradePicker.setMaxValue(33);
        // Set default pick
        gradePicker.setValue(25);
        // Without wrapping, scrolling past 33 stops instead of jumping back to 18.
        gradePicker.setWrapSelectorWheel(false);

        // cfu helper
        cfuPicker.setMinValue(1);
        // The credits picker ranges from 1 to 20 and starts at 6; because its minimum is 1, the
        // weighted denominator in updateMeans is never zero.
        cfuPicker.setMaxValue(20);
        cfuPicker.setValue(6);
        cfuPicker.setWrapSelectorWheel(false);

        useCfuWeighting = AppPreferences.isWeightedMean();
        examCount = AppPreferences.getPassedExamsCount();

        TypefaceHelper.setRegular(styleLabel1);
        TypefaceHelper.setRegular(styleLabel2);
        TypefaceHelper.applyTypeface(RobotoStyle.ROBOTO_LIGHT, model, model2, mean30View,
                mean110View, actualMean30, actualMean110);

        gradePicker.setOnValueChangedListener(new SpeculateGradeChangeListener(this));
        cfuPicker.setOnValueChangedListener(new SpeculateCfuChangeListener(this));

        // if the user is not dealing with weighted means, cfu picker is useless
        if (!useCfuWeighting) {
            // With an unweighted mean, credits play no part, so the picker and its label are
            // hidden.
            styleLabel2.setVisibility(View.GONE);
            cfuPicker.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) gradePicker.getLayoutParams();
            // The grade picker's side margins are multiplied by 6, so the lone picker is not left
            // flush against the sides.
            layoutParams.setMargins(layoutParams.leftMargin * 6, layoutParams.topMargin,
                    layoutParams.rightMargin * 6, layoutParams.bottomMargin);
        }

        // Get information about the current's mean
        String mean30String = AppPreferences.getMean30();
        String mean110String = AppPreferences.getMean110();

        // Both strings are needed; otherwise the current-mean labels keep their layout text and
        // the speculation starts from a mean of 0.
        if (mean30String != null && mean110String != null) {
            actualMean30.setText(mean30String);
            actualMean110.setText(mean110String);

            try {
                currentMean30 = mean30Format.parse(mean30String).doubleValue();
            } catch (ParseException e) {
                Log.w(TAG, e.getMessage(), e);
                // A stored mean that cannot be parsed stops dialog creation with an
                // IllegalStateException.
                throw new IllegalStateException("Can't parse mean30. ParseException: " + e);
            }
            // Earned credits are stored as a string preference and parsed to int.
            earnedCredits = Integer.parseInt(
                    AppPreferences.getPrefs().getString(
                            "CreditsEARNED_CREDITS_PREF", null));
        }

        int meanColor = meanColor(currentMean30);
        actualMean30.setTextColor(meanColor);
        actualMean110.setTextColor(meanColor);

        // Runs once with the default picks (25 and 6), so the speculated labels are filled before
        // the first change.
        updateMeans(gradePicker.getValue(), cfuPicker.getValue());

        // Actually build and return the AlertDialog
        android.support.v7.app.AlertDialog.Builder dialogBuilder =
                new android.support.v7.app
                        .AlertDialog.Builder
                        (getActivity());
        dialogBuilder.setTitle("Ipotizza Esame")
                .setView(layout)
                .setNegativeButton("Chiudi");

        Dialog speculateDialog = dialogBuilder.create();
        speculateDialog.setCanceledOnTouchOutside(true);

        return speculateDialog;
    }

    /**
     * Weighted example: mean 27 over 60 credits plus grade 30 at 6 credits gives (1620 + 180) / 66
     * ≈ 27.27. Unweighted example: mean 27 over 10 exams plus grade 30 gives 300 / 11 ≈ 27.27.
     * With no history, either formula returns the grade itself.
     */
    public final void updateMeans(int grade, int cfu) {
        double speculatedMean30;
        if (useCfuWeighting) {
            speculatedMean30 = (double) (currentMean30 * earnedCredits + grade * cfu)
                    / (earnedCredits + cfu);
        } else {
            speculatedMean30 = (double) (currentMean30 * examCount + grade) / (examCount + 1);
        }
        // Scales from 30 to 110 by 110/30 = 11/3, so 27.27 becomes 100.00.
        double speculatedMean110 = speculatedMean30 * 11D / 3D;
        mean30View.setText(mean110Format.format(speculatedMean30));
        mean110View.setText(mean110Format.format(speculatedMean110));

        int meanColor = meanColor(speculatedMean30);
        mean30View.setTextColor(meanColor);
        mean110View.setTextColor(meanColor);
    }

    /**
     * Returns a color varying based on how high {@code mean30} is.
     *
     * @param mean30 the mean out of 30
     * @return a color from 4 available values
     */
    private int meanColor(double mean30) {
        // The thresholds are strict: above 29 is green 500, above 27 green 700, above 23 yellow
        // 700, otherwise red 900. So exactly 27.0 is yellow and exactly 29.0 is green 700.
        int meanColorItem = mean30 > 29 ?
                R.color.material_green_500 :
                mean30 > 27 ?
                        R.color.material_green_700 :
                        mean30 > 23 ?
                                R.color.material_yellow_700 :
                                R.color.material_red_900;

        return getResources().getColor(meanColorItem);
    }
}
