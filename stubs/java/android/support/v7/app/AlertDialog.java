// Stand-in for the support library's AlertDialog and its Builder, on the framework AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Unlike the support library's AlertDialog, which extends AppCompatDialog, this is a framework
 * AlertDialog, so it shows with the framework's look and takes a framework theme.
 */
public class AlertDialog extends android.app.AlertDialog {
    AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /** The values the dialog is built from; callers set some of them directly. */
        public static final class AlertParams {
            public Context mContext;
            public CharSequence mTitle;
            public CharSequence mPositiveButtonText;
            public DialogInterface.OnClickListener mPositiveButtonListener;
        }

        public final AlertParams P = new AlertParams();
        private final int theme;
        private View view;
        private CharSequence negative;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            P.mContext = context;
            this.theme = theme;
        }

        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /** Sets the negative button's text; the button just closes the dialog. */
        public Builder setNegativeButton(CharSequence text) {
            negative = text;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(P.mContext, theme);
            if (P.mTitle != null)
                dialog.setTitle(P.mTitle);
            if (view != null)
                dialog.setView(view);
            if (P.mPositiveButtonText != null)
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, P.mPositiveButtonText, P.mPositiveButtonListener);
            if (negative != null)
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, (DialogInterface.OnClickListener) null);
            return dialog;
        }
    }
}
