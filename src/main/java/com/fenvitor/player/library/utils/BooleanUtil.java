package com.fenvitor.player.library.utils;

/**
 * Boolean helpers.
 */
public final class BooleanUtil {

    private BooleanUtil() {
    }

    /** The value of a possibly null Boolean; null counts as false. */
    public static boolean getBooleanValue(Boolean value) {
        return value != null && value;
    }
}
