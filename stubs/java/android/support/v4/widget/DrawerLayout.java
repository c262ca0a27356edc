// Stand-in for the support library's DrawerLayout, on the framework FrameLayout: a child with a start/end layout_gravity is a drawer, hidden until opened over the content.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    private n listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a child is a drawer (start, end, left or right layout_gravity). */
    public static boolean d(View child) {
        if (!(child.getLayoutParams() instanceof o))
            return false;
        int gravity = Gravity.getAbsoluteGravity(((o) child.getLayoutParams()).gravity, child.getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        return gravity == Gravity.LEFT || gravity == Gravity.RIGHT;
    }

    /** Opens a drawer. */
    public void e(View drawer) {
        ((o) drawer.getLayoutParams()).d = true;
        drawer.setVisibility(View.VISIBLE);
        if (listener != null)
            listener.a();
    }

    /** Closes a drawer; the listener hears of it only if the drawer was open. */
    public void f(View drawer) {
        boolean wasOpen = ((o) drawer.getLayoutParams()).d;
        ((o) drawer.getLayoutParams()).d = false;
        drawer.setVisibility(View.GONE);
        if (listener != null && wasOpen)
            listener.b();
    }

    public void setDrawerListener(n listener) {
        this.listener = listener;
    }

    /** Drawers start closed. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (d(child))
                child.setVisibility(View.GONE);
        }
    }

    @Override
    public o generateLayoutParams(AttributeSet attrs) {
        return new o(getContext(), attrs);
    }
}
