package com.fenvitor.player.library.utils;

/** String helpers. */
public final class StringUtil {

    private StringUtil() {
    }

    /** Text longer than maxLength cut to maxLength characters plus "…". */
    public static String truncateText(String text, int maxLength) {
        return text == null || text.length() <= maxLength ? text : text.substring(0, maxLength) + "\u2026";
    }
}
