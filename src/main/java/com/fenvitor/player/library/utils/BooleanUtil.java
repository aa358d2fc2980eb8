package com.fenvitor.player.library.utils;

/** Boolean helpers. */
public final class BooleanUtil {

    private BooleanUtil() {
    }

    /** Null counts as false. */
    public static boolean getBooleanValue(Boolean value) {
        return value != null && value;
    }
}
