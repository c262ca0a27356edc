// Stand-in for the snackbar library's snackbar view: a bar of text shown at the bottom of an activity.
package com.nispok.snackbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallevan.libr.R;
import com.nispok.snackbar.enums.SnackbarType;

public class Snackbar extends FrameLayout {
    public enum SnackbarDuration {
        LENGTH_INDEFINITE
    }

    private static final long SHOW_MILLIS = 3500;

    /** Line setting; INFINITY_LINES lets the text wrap, otherwise it is one line. */
    public SnackbarType type;
    /** Typeface of the text, or null for the default one. */
    public Typeface textTypeface;

    private final TextView text;
    private boolean stays;

    private Snackbar(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text = new TextView(context);
        text.setId(R.id.sb__text);
        text.setTextColor(Color.WHITE);
        text.setPadding(pad, pad, pad, pad);
        setBackgroundColor(0xFF323232);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public static Snackbar with(Context context) {
        return new Snackbar(context);
    }

    public Snackbar text(CharSequence message) {
        text.setText(message);
        return this;
    }

    /** LENGTH_INDEFINITE keeps the snackbar shown until it is replaced, instead of hiding it after a few seconds. */
    public Snackbar duration(SnackbarDuration duration) {
        stays = duration == SnackbarDuration.LENGTH_INDEFINITE;
        return this;
    }

    /** Sets the bar's colour from a colour resource. */
    public Snackbar colorResource(int colorRes) {
        setBackgroundColor(getContext().getColor(colorRes));
        return this;
    }

    /** Shows the snackbar at the bottom of the activity's content, replacing one already shown. */
    public void show(Activity activity) {
        if (type == SnackbarType.INFINITY_LINES) {
            text.setSingleLine(false);
            text.setMaxLines(Integer.MAX_VALUE);
        } else {
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (textTypeface != null) text.setTypeface(textTypeface);

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof Snackbar) content.removeViewAt(i);
        }
        // The bar appears and goes with no animation and cannot be swiped away, while the
        // library's snackbar by default slides in and out and is dismissed by a swipe.
        content.addView(this, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (!stays) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getParent() != null) ((ViewGroup) getParent()).removeView(Snackbar.this);
                }
            }, SHOW_MILLIS);
        }
    }
}
