/*
 * Assigns one of six shared typefaces to text views, walking into view groups to reach the leaf
 * views inside them. Callers fill the static typeface fields. applyTypeface maps a RobotoStyle to
 * the matching setter, and collectChildViews flattens nested groups so that only leaf views are
 * visited. Views that are neither text views nor groups, null entries included, are skipped.
 */
package com.dallevan.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class TypefaceHelper {

    /**
     * Shared by every call; until a caller assigns a field, it stays null, and null is what
     * setTypeface receives.
     */
    public static Typeface thinTypeface;
    public static Typeface italicTypeface;
    public static Typeface boldTypeface;
    public static Typeface lightItalicTypeface;
    public static Typeface lightTypeface;
    public static Typeface regularTypeface;

    /**
     * Sets the desired type face for the views provided, if they are TextViews, descending into ViewGroups
     */
    public static void applyTypeface(RobotoStyle robotoStyle, View... views) {
        for (View view : views) {
            if (view instanceof TextView) {
                // A null robotoStyle throws NullPointerException here, but only once a TextView is
                // reached.
                switch (robotoStyle) {
                    case ROBOTO_REGULAR:
                        setRegular((TextView) view);
                        break;
                    case ROBOTO_LIGHT:
                        setLight((TextView) view);
                        break;
                    case ROBOTO_LIGHT_ITALIC:
                        setLightItalic((TextView) view);
                        break;
                    case ROBOTO_BOLD: {
                        TextView textView = (TextView) view;
                        if (textView != null) {
                            textView.setTypeface(boldTypeface);
                        }
                        break;
                    }
                    case ROBOTO_ITALIC:
                        setItalic((TextView) view);
                        break;
                    case ROBOTO_THIN:
                        setThin((TextView) view);
                        break;
                    default:
                        throw new IllegalStateException("No typeface : " + robotoStyle + " exists.");
                }
            } else if (view instanceof ViewGroup) {
                // Nested groups arrive already flattened, so each recursive call sees only leaf
                // views.
                List<View> childViews = collectChildViews((ViewGroup) view);
                for (View childView : childViews) {
                    applyTypeface(robotoStyle, childView);
                }

            }
        }
    }

    /**
     * Each setter does nothing for a null view; otherwise it applies its own shared typeface, even
     * if that field is still null.
     */
    public static void setLightItalic(TextView textView) {
        if (textView != null) {
        	textView.setTypeface(lightItalicTypeface);
        }
    }

    public static void setLight(TextView textView) {
        if (textView != null) {
        	textView.setTypeface(lightTypeface);
        }
    }

    public static void setRegular(TextView textView) {
        if (textView != null) {
        	textView.setTypeface(regularTypeface);
        }
    }

    public static void setItalic(TextView textView) {
        if (textView != null) {
        	textView.setTypeface(italicTypeface);
        }
    }

    public static void setThin(TextView textView) {
        if (textView != null) {
        	textView.setTypeface(thinTypeface);
        }
    }

    /**
     * Collects leaves depth-first in child order. For example, a layout holding a TextView and a
     * frame with a Button yields [TextView, Button], and the Button, being a TextView, gets the
     * typeface too. Groups themselves are never returned.
     */
    private static List<View> collectChildViews(ViewGroup parent) {
        List<View> viewCollection = new ArrayList<View>();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                viewCollection.addAll(collectChildViews((ViewGroup) child));
            } else {
                viewCollection.add(child);
            }
        }
        return viewCollection;
    }
}
