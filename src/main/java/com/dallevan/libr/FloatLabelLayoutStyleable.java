package com.dallevan.libr;

/**
 * The attributes FloatLabelLayout reads: index 0 the label's text appearance, index 1 its side
 * padding.
 */
public final class FloatLabelLayoutStyleable {
    public static final int[] FloatLabelLayout = {android.R.attr.textAppearance, android.R.attr.paddingStart};
}
