// Stand-in for the snackbar library's snackbar view: a bar of text shown at the bottom of an activity.
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.a.a.a.a_2;
import com.dallevan.libr.R;

public class n extends FrameLayout {
    private static final long SHOW_MILLIS = 3500;

    /** Line setting; INFINITY_LINES lets the text wrap, otherwise it is one line. */
    public a_2 a;
    /** Typeface of the text, or null for the default one. */
    public Typeface f;

    private final TextView text;
    private boolean stays;

    private n(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text = new TextView(context);
        text.setId(R.id.sb__text);
        text.setTextColor(Color.WHITE);
        text.setPadding(pad, pad, pad, pad);
        setBackgroundColor(0xFF323232);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public static n a(Context context) {
        return new n(context);
    }

    public n a(CharSequence message) {
        text.setText(message);
        return this;
    }

    /** Keeps the snackbar shown until it is replaced, instead of hiding it after a few seconds. */
    public n a() {
        stays = true;
        return this;
    }

    /** Sets the bar's colour from a colour resource. */
    public n a(int colorRes) {
        setBackgroundColor(getContext().getColor(colorRes));
        return this;
    }

    /** Shows the snackbar at the bottom of the activity's content, replacing one already shown. */
    public void a(Activity activity) {
        if (a == a_2.INFINITY_LINES) {
            text.setSingleLine(false);
            text.setMaxLines(Integer.MAX_VALUE);
        } else {
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (f != null) text.setTypeface(f);

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof n) content.removeViewAt(i);
        }
        content.addView(this, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (!stays) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getParent() != null) ((ViewGroup) getParent()).removeView(n.this);
                }
            }, SHOW_MILLIS);
        }
    }
}
