/*
 * Holds only constants; a grade's category is one of these ints, and the same int is used directly
 * as that grade's text colour.
 */
package com.dallevan.libr.model;

/**
 * Grade categories, each the colour its grades are shown in.
 */
public final class GradeCategory {
    public static final int EXCELLENT = 0xFF388E3C;
    public static final int VERY_GOOD = 0xFF689F38;
    public static final int GOOD = 0xFFAFB42B;
    public static final int SUFFICIENT = 0xFFF57C00;
    public static final int UNGRADED = 0xFF757575;
}
