// Stand-in for the support library's RecyclerView.ViewHolder (obfuscated name co).
package android.support.v7.widget;

import android.view.View;

public abstract class co {
    final View itemView;

    public co(View itemView) {
        this.itemView = itemView;
    }
}
