package com.fenvitor.player.library.ui.engine;

import android.content.res.Resources;

import com.fenvitor.playerlibrary.model.Stream;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** UI helpers. */
public final class Util {

    private Util() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Whether the stream is video: type HLS, YOUTUBE or DAILYMOTION. */
    public static boolean isVideo(Stream stream) {
        Stream.TypeEnum type = stream == null ? null : stream.getType();
        return type == Stream.TypeEnum.HLS || type == Stream.TypeEnum.YOUTUBE || type == Stream.TypeEnum.DAILYMOTION;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes; null counts as "". */
    public static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest((text == null ? "" : text)
                    .getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
