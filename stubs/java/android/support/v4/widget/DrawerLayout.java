// Stand-in for the support library's DrawerLayout, its DrawerListener and LayoutParams, on the framework FrameLayout: a child with a start/end layout_gravity is a drawer, hidden until opened over the content.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a child is a drawer (start, end, left or right layout_gravity). */
    public static boolean isDrawerView(View child) {
        if (!(child.getLayoutParams() instanceof LayoutParams))
            return false;
        int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, child.getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        return gravity == Gravity.LEFT || gravity == Gravity.RIGHT;
    }

    /** Opens a drawer; the listener hears of it only if it was closed. */
    public void openDrawer(View drawer) {
        boolean wasOpen = ((LayoutParams) drawer.getLayoutParams()).knownOpen;
        ((LayoutParams) drawer.getLayoutParams()).knownOpen = true;
        // The drawer shows at once, with no slide, so the listener hears immediately. The library
        // animates the drawer in and reports it open only when the slide ends.
        drawer.setVisibility(View.VISIBLE);
        if (!wasOpen && listener != null)
            listener.onDrawerOpened();
    }

    /** Closes a drawer; the listener hears of it only if it was open. */
    public void closeDrawer(View drawer) {
        boolean wasOpen = ((LayoutParams) drawer.getLayoutParams()).knownOpen;
        ((LayoutParams) drawer.getLayoutParams()).knownOpen = false;
        drawer.setVisibility(View.GONE);
        if (wasOpen && listener != null)
            listener.onDrawerClosed();
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /** Drawers start closed. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (isDrawerView(child))
                child.setVisibility(View.GONE);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * In the library these calls also receive the drawer view, and the listener also gets slide
     * offsets and state changes.
     */
    public interface DrawerListener {
        void onDrawerOpened();

        void onDrawerClosed();
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        /** Whether this drawer is open. */
        public boolean knownOpen;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
