// Stand-in for the support library's DrawerLayout.LayoutParams (obfuscated name o), on the framework FrameLayout.LayoutParams.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class o extends FrameLayout.LayoutParams {
    /** Whether this drawer is open. */
    public boolean d;

    public o(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
