/*
 * Mutable pair of two ints; it can only be built with both values given.
 */
package com.dallevan.libr.model;

public final class IntPair {

    public int first, second;

    @SuppressWarnings("unused")
    private IntPair() {
        throw new AssertionError("Empty initialization shall not happen");
    }

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

}
