package com.dallevan.libr.scraper;

/**
 * Class for holding basic account info
 */

public final class AccountInfo {
    /**
     * Static values set by parseHomepage during login; null before any login.
     */
    public static String userName, universityName;
}
