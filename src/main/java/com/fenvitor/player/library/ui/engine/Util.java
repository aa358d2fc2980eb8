package com.fenvitor.player.library.ui.engine;

import android.content.res.Resources;

import com.fenvitor.playerlibrary.model.Stream;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * UI helpers.
 */
public final class Util {

    private Util() {
    }

    /** dp to pixels with the system display metrics, e.g. 16 dp at 320 dpi gives 32 px. */
    public static float convertDpToPixel(float dp) {
        return dp * (Resources.getSystem().getDisplayMetrics().densityDpi / 160f);
    }

    /** Whether the stream is video: type HLS, YOUTUBE or DAILYMOTION. False for null. */
    public static boolean isVideo(Stream stream) {
        if (stream == null || stream.getType() == null) {
            return false;
        }
        Stream.TypeEnum type = stream.getType();
        return type == Stream.TypeEnum.HLS
                || type == Stream.TypeEnum.YOUTUBE
                || type == Stream.TypeEnum.DAILYMOTION;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes; null counts as "". */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 not available", e);
        }
    }
}
