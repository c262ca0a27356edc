/*
 * Callback that reports the boolean outcome of a toggle action.
 */
package com.dallevan.libr.callback;

public interface ToggleCallback {

    void onResult(boolean onSuccess);

}
