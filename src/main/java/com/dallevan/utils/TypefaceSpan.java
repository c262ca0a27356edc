/*
 * A text span that measures and draws its text with a font loaded from the app's fonts asset
 * folder. Loaded fonts are shared across spans through a static cache keyed by font file name.
 */
package com.dallevan.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class TypefaceSpan extends MetricAffectingSpan {

    /**
     * Holds at most 12 typefaces and evicts the least recently used one.
     */
    private static android.support.v4.util.LruCache typefaceCache = new android.support.v4.util.LruCache(12);
    private Typeface typeface;

    /**
     * Load the {@link android.graphics.Typeface} and apply to a {@link android.text.Spannable}.
     */
    public TypefaceSpan(Context context, String typefaceName) {
        typeface = (Typeface) typefaceCache.get(typefaceName);

        // On a cache miss the font is read from "fonts/<name>", e.g. name "A.ttf" loads
        // fonts/A.ttf.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), String.format
                    ("fonts/%s", typefaceName));

            // Cache the loaded Typeface
            typefaceCache.put(typefaceName, typeface);
        }
    }

    /**
     * Measuring and drawing apply the same font and subpixel flag, so layout widths match the
     * drawn text.
     */
    @Override
    public final void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
