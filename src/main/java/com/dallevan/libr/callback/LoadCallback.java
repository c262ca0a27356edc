/*
 * Callback pair that reports whether a load finished or failed.
 */
package com.dallevan.libr.callback;

public interface LoadCallback {

    void onLoaded();

    void onFailed();

}
