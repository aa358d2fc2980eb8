package com.fenvitor.player.library.utils;

/**
 * String helpers.
 */
public final class StringUtil {

    private static final String ELLIPSIS = "\u2026";

    private StringUtil() {
    }

    /**
     * Cuts text longer than maxLength to its first maxLength characters followed by "…".
     * For example truncateText("Morning Show", 7) gives "Morning…". Null stays null; text of at most
     * maxLength characters is returned unchanged.
     */
    public static String truncateText(String text, int maxLength) {
        if (text == null) {
            return null;
        }
        int n = Math.max(0, maxLength);
        if (text.length() <= n) {
            return text;
        }
        return text.substring(0, n) + ELLIPSIS;
    }
}
