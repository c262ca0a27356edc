// Stand-in for the pull-to-refresh library's layout: a pull down on its content shows a header and starts a refresh.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallevan.libr.R;

import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

public class PullToRefreshLayout extends FrameLayout {
    /** Refresh state. */
    public final PullToRefreshAttacher mPullToRefreshAttacher = new PullToRefreshAttacher();

    public static final class PullToRefreshAttacher {
        /** True while a refresh runs. */
        public boolean mIsRefreshing;
    }

    private final int touchSlop;
    private final float pullDistance;
    private FrameLayout header;
    private DefaultHeaderTransformer transformer;
    private OnRefreshListener listener;
    private View[] pullable;
    private Map<Class<?>, ViewDelegate> checks;
    private float downY;
    private boolean canPull;
    private boolean pulling;
    private float scale;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 96 dp pull, while the library by default needs a pull of half the pulled view's
        // height.
        pullDistance = 96 * context.getResources().getDisplayMetrics().density;
    }

    void setUp(Activity activity, DefaultHeaderTransformer transformer, OnRefreshListener listener, View[] pullable, Map<Class<?>, ViewDelegate> checks) {
        this.transformer = transformer;
        this.listener = listener;
        this.pullable = pullable;
        this.checks = checks;
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        header = new FrameLayout(getContext());
        header.setId(R.id.ptr_content);
        header.setBackgroundColor(0xEE323232);
        TextView text = new TextView(getContext());
        text.setId(R.id.ptr_text);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setPadding(pad, pad, pad, pad);
        header.addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setVisibility(GONE);
        // The header sits at the top of this layout, over its content, while the library puts it
        // over the activity's action bar.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        transformer.onViewCreated(activity, header);
    }

    public DefaultHeaderTransformer getHeaderTransformer() {
        return transformer;
    }

    public View getHeaderView() {
        return header;
    }

    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            setRefreshComplete();
        } else if (!mPullToRefreshAttacher.mIsRefreshing) {
            mPullToRefreshAttacher.mIsRefreshing = true;
            showHeader();
            if (transformer != null) transformer.refreshStarted();
        }
    }

    /** Ends the refresh and hides the header. */
    public void setRefreshComplete() {
        mPullToRefreshAttacher.mIsRefreshing = false;
        hideHeaderView();
    }

    /** Hides the header. */
    public void hideHeaderView() {
        if (header != null) header.setVisibility(GONE);
    }

    private void showHeader() {
        if (header == null) return;
        header.setAlpha(1f);
        header.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                canPull = header != null && !mPullToRefreshAttacher.mIsRefreshing && pullAllowedAt(ev.getX(), ev.getY());
                return false;
            case MotionEvent.ACTION_MOVE:
                return canPull && ev.getY() - downY > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return canPull;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!pulling && canPull && dy > touchSlop) {
                    pulling = true;
                    showHeader();
                }
                if (pulling) {
                    scale = Math.max(0f, Math.min(1f, dy / pullDistance));
                    transformer.onPulled(scale);
                }
                return pulling;
            case MotionEvent.ACTION_UP:
                if (!pulling) return false;
                pulling = false;
                // The refresh starts on release; by default the library starts it as soon as the
                // pull reaches the distance, without waiting for release.
                if (scale >= 1f) {
                    setRefreshing(true);
                    if (listener != null) listener.onRefreshStarted();
                } else {
                    hideHeaderView();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pulling) hideHeaderView();
                pulling = false;
                return true;
            default:
                return pulling;
        }
    }

    /** Whether a pull may start at x, y (this layout's coordinates) on the view under it. */
    private boolean pullAllowedAt(float x, float y) {
        View[] views = pullable;
        if (views == null) {
            views = new View[getChildCount()];
            for (int i = 0; i < views.length; i++) views[i] = getChildAt(i);
        }
        Rect rect = new Rect();
        for (View view : views) {
            if (view == null || view == header || !view.isShown() || !isDescendant(view)) continue;
            view.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(view, rect);
            if (!rect.contains((int) x, (int) y)) continue;
            if (checks != null) {
                for (Map.Entry<Class<?>, ViewDelegate> entry : checks.entrySet()) {
                    // The check gets only the view and y from the view's top, while the library's
                    // isReadyForPull gets the view with both x and y.
                    if (entry.getKey().isInstance(view)) return entry.getValue().isReadyForPull(view, y - rect.top);
                }
            }
            return !view.canScrollVertically(-1);
        }
        return false;
    }

    private boolean isDescendant(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && parent != this) parent = parent.getParent();
        return parent == this;
    }
}
