package com.fenvitor.player.library.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Entry points for image loading, so every image request is built in one place.
 */
public class GlideManager {

    private GlideManager() {
    }

    /**
     * A request for the url as a drawable; a null url makes Glide show the placeholder.
     */
    public static RequestBuilder<Drawable> getGlide(Context context, String url) {
        return Glide.with(context).load(url);
    }

    /**
     * A request for the url as a bitmap (for notifications and other non-view targets).
     */
    public static RequestBuilder<Bitmap> getGlideAsBitmap(Context context, String url) {
        return Glide.with(context).asBitmap().load(url);
    }
}
