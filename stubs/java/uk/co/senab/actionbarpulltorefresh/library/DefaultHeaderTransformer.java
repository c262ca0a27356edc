// Stand-in for the pull-to-refresh library's header transformer, which puts text in the header.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dallevan.libr.R;

public class DefaultHeaderTransformer {
    /** Header text. */
    public String mRefreshingLabel;

    private TextView text;

    /** Called once the header view exists. */
    public void onViewCreated(Activity activity, View headerView) {
        text = (TextView) headerView.findViewById(R.id.ptr_text);
    }

    /** Called as the user pulls; scale goes from 0 to 1, where 1 starts a refresh on release. */
    public void onPulled(float scale) {
        // Shows the refreshing label while pulling, where the library's transformer keeps its pull
        // text and fills a progress bar.
        if (text != null) text.setText(mRefreshingLabel);
    }

    void refreshStarted() {
        if (text != null) text.setText(mRefreshingLabel);
    }
}
