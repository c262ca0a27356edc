// Stand-in for the support library's Toolbar.LayoutParams (obfuscated name dh), on the framework Toolbar.LayoutParams.
package android.support.v7.widget;

public class dh extends android.widget.Toolbar.LayoutParams {
    public dh(int gravity) {
        super(gravity);
    }
}
