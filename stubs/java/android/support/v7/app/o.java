// Stand-in for the support library's compat Activity (obfuscated name o), on the framework Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class o extends Activity {
    private final Delegate delegate = new Delegate();

    /** Sets the toolbar as this activity's action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public Delegate c() {
        return delegate;
    }

    /** What c() returns: gives the action bar. */
    public final class Delegate {
        public a_2 a() {
            return new a_2(getActionBar());
        }
    }
}
