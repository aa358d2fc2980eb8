package com.fenvitor.player.library.ui.engine;

import android.content.res.Resources;

import com.fenvitor.playerlibrary.model.Stream;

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
}
