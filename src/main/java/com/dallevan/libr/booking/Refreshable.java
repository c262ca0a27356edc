/*
 * Contract for components that reload their content when refresh() is called.
 */
package com.dallevan.libr.booking;

public interface Refreshable {
    void refresh();
}
