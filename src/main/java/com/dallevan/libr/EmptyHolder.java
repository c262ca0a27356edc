/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package com.dallevan.libr;

public final class EmptyHolder {
}
