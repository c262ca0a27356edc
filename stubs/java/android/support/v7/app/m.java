// Stand-in for the support library's AlertDialog (obfuscated name m), on the framework AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;

public class m extends AlertDialog {
    m(Context context, int theme) {
        super(context, theme);
    }

    /** Gives the button for DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL. */
    public Button a(int which) {
        return getButton(which);
    }
}
