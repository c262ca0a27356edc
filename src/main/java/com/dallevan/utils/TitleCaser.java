/*
 * Capitalises the first letter after each whitespace or apostrophe and leaves all other characters
 * as they are.
 */
package com.dallevan.utils;

public final class TitleCaser {

    public static String toTitleCase(String str) {
        char[] chars = str.toCharArray();
        boolean found = true;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // For example, "it's o'neil" becomes "It'S O'Neil"; a null input throws
            // NullPointerException.
            if (Character.isWhitespace(c) || c == '\'') {
                found = true;
            } else if (found) {
                found = false;
                chars[i] = Character.toTitleCase(c);
            }
        }

        return new String(chars);
    }
}
