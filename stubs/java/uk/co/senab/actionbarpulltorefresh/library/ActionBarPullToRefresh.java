// Stand-in for the pull-to-refresh library's entry point, which starts a setup for an activity, and its setup wizard, which wires a PullToRefreshLayout.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

public final class ActionBarPullToRefresh {
    public static SetupWizard from(Activity activity) {
        return new SetupWizard(activity);
    }

    public static final class SetupWizard {
        /** Options: the header transformer. */
        public Options mOptions = new Options();
        /** Views a pull may start on; null means every child of the layout. */
        public View[] refreshableViews;
        /** Pull checks by view class; null means none. */
        public HashMap<Class<?>, ViewDelegate> mViewDelegates;
        /** Told when a pull starts a refresh. */
        public OnRefreshListener mOnRefreshListener;
        /** If set, the layout is put into this group and takes over its children. */
        public ViewGroup mViewGroupToInsertInto;

        private final Activity activity;

        SetupWizard(Activity activity) {
            this.activity = activity;
        }

        public SetupWizard theseChildrenArePullable(View... views) {
            refreshableViews = views;
            return this;
        }

        public SetupWizard useViewDelegate(Class<?> viewClass, ViewDelegate check) {
            if (mViewDelegates == null) mViewDelegates = new HashMap<>();
            mViewDelegates.put(viewClass, check);
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            if (mViewGroupToInsertInto != null) {
                while (mViewGroupToInsertInto.getChildCount() > 0) {
                    View child = mViewGroupToInsertInto.getChildAt(0);
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    mViewGroupToInsertInto.removeViewAt(0);
                    layout.addView(child, params);
                }
                mViewGroupToInsertInto.addView(layout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            DefaultHeaderTransformer transformer = mOptions.headerTransformer != null ? mOptions.headerTransformer : new DefaultHeaderTransformer();
            layout.setUp(activity, transformer, mOnRefreshListener, refreshableViews, mViewDelegates);
        }
    }
}
