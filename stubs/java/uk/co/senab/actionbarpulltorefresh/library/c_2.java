// Stand-in for the pull-to-refresh library's header transformer, which puts text in the header.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dallevan.libr.R;

public class c_2 {
    /** Header text. */
    public String b;

    private TextView text;

    /** Called once the header view exists. */
    public void a(Activity activity, View headerView) {
        text = (TextView) headerView.findViewById(R.id.ptr_text);
    }

    /** Called as the user pulls; scale goes from 0 to 1, where 1 starts a refresh on release. */
    public void a(float scale) {
        if (text != null) text.setText(b);
    }

    void refreshStarted() {
        if (text != null) text.setText(b);
    }
}
