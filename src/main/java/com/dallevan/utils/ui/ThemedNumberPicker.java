package com.dallevan.utils.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dallevan.libr.R;

import java.lang.reflect.Field;

/**
 * Applies a custom selection divider and text size to the NumberPicker
 */
public class ThemedNumberPicker extends NumberPicker {
    /**
     * Shared by every instance. It is worked out from the first EditText's resources, and 0 means
     * it has not been computed yet.
     */
    private static int textSize = 0;

    public ThemedNumberPicker(Context context) {
        super(context);
        applySelectionDivider();
    }

    public ThemedNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySelectionDivider();
    }

    public ThemedNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applySelectionDivider();
    }

    // Replaces the private selection divider drawable through reflection
    private void applySelectionDivider() {
        Field[] numberPickerFields = NumberPicker.class.getDeclaredFields();
        for (final Field field : numberPickerFields) {
            // The field is found by name. If no such field exists, the loop ends and the default
            // divider stays.
            if (field.getName().equals("mSelectionDivider")) {
                field.setAccessible(true);
                try {
                    field.set(this, getResources().getDrawable(R.drawable.np_numberpicker_selection_divider));
                } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                    // Failures are logged rather than thrown, so construction still succeeds with
                    // the default divider.
                    Log.w("ThemedNumberPicker", e.getMessage(), e);
                }
                break;
            }
        }
    }

    // Proper text size in the EditText
    @Override
    public void addView(View child) {
        // Every overload is overridden so the size is applied whatever path adds the EditText. It
        // may run more than once per child, which sets the same value again.
        super.addView(child);
        applyTextSize(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applyTextSize(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        applyTextSize(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        applyTextSize(child);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        applyTextSize(child);
    }

    private void applyTextSize(View child) {
        if (child instanceof EditText) {
            if (textSize == 0) {
                // Pixels divided by the scaled density, e.g. 48px at 3 gives 16. The int cast
                // truncates, so 50px gives 16 as well.
                float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
                // .setTextSize takes sp, so the pixel size of text_size_medium is divided by the scaled density, font scale included
                textSize = (int) (getResources().getDimensionPixelSize(R.dimen.text_size_medium) / scaledDensity);
            }

            ((EditText) child).setTextSize(textSize);
        }
    }
}
