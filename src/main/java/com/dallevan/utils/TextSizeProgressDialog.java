/*
 * A progress dialog that sizes its message text in pixels, taken from the _16ssp dimension
 * resource once the dialog's views exist.
 */
package com.dallevan.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import com.dallevan.libr.R;

public final class TextSizeProgressDialog extends ProgressDialog {

    private int textSize;

    public TextSizeProgressDialog(Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
	@Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView textView = (TextView) findViewById(android.R.id.message);
        if (textSize == 0) {
            textSize = getContext().getResources().getDimensionPixelSize(R.dimen._16ssp);
        }
        // The pixel unit matches getDimensionPixelSize's result, whereas the default sp unit would
        // scale the already-converted size again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
