// Stand-in for the support library's AlertDialog.Builder (obfuscated name n), building an m.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class n {
    /** The values the dialog is built from; callers set some of them directly. */
    public static final class Params {
        public Context a;
        /** Title. */
        public CharSequence f;
        /** Positive button text. */
        public CharSequence i;
        /** Positive button listener. */
        public DialogInterface.OnClickListener j;
    }

    public final Params a = new Params();
    private final int theme;
    private View view;
    private CharSequence negative;

    public n(Context context) {
        this(context, 0);
    }

    public n(Context context, int theme) {
        a.a = context;
        this.theme = theme;
    }

    /** Sets the title. */
    public n a(CharSequence title) {
        a.f = title;
        return this;
    }

    /** Sets the content view. */
    public n a(View view) {
        this.view = view;
        return this;
    }

    /** Sets the negative button's text; the button just closes the dialog. */
    public n b(CharSequence text) {
        negative = text;
        return this;
    }

    /** Creates the dialog. */
    public m a() {
        m dialog = new m(a.a, theme);
        if (a.f != null)
            dialog.setTitle(a.f);
        if (view != null)
            dialog.setView(view);
        if (a.i != null)
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, a.i, a.j);
        if (negative != null)
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, (DialogInterface.OnClickListener) null);
        return dialog;
    }
}
