// Stand-in for the support library's RecyclerView.State (obfuscated name cl).
package android.support.v7.widget;

public class cl {
    private final int itemCount;

    cl(int itemCount) {
        this.itemCount = itemCount;
    }

    /** Number of items in this pass. */
    public int a() {
        return itemCount;
    }
}
