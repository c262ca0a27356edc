/*
 * Rejects a null argument by throwing IllegalArgumentException with a fixed message.
 */
package com.dallevan.utils;

public final class Preconditions {

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("Object must not be null");
        }
    }
}
