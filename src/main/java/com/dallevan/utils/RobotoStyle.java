/*
 * Names the six font styles that TypefaceHelper.applyTypeface assigns.
 */
package com.dallevan.utils;

public enum RobotoStyle {
    ROBOTO_REGULAR,
    ROBOTO_LIGHT,
    ROBOTO_LIGHT_ITALIC,
    ROBOTO_BOLD,
    ROBOTO_ITALIC,
    ROBOTO_THIN
}
