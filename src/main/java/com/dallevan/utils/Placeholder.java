/*
 * Declares an empty final class with no fields or methods.
 */
package com.dallevan.utils;

public final class Placeholder {
}
