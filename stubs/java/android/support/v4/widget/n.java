// Stand-in for the support library's DrawerLayout.DrawerListener (obfuscated name n).
package android.support.v4.widget;

public interface n {
    /** A drawer was opened. */
    void a();

    /** A drawer was closed. */
    void b();
}
