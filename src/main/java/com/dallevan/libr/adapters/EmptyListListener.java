package com.dallevan.libr.adapters;

/**
 * The callback of the fragment where the adapter is used.
 */
public interface EmptyListListener {
    /**
     * Called when filtering leaves the adapter with no rows.
     */
    void onEmpty();
}
