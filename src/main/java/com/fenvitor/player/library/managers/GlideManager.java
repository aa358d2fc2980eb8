/*
 * Builds Glide image requests for a URL, either as a Drawable or decoded to a Bitmap, each tied to
 * the context passed in.
 */
package com.fenvitor.player.library.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Builds the image requests.
 */
public class GlideManager {

    public static RequestBuilder<Drawable> getGlide(Context context, String url) {
        return Glide.with(context).load(url);
    }

    /**
     * asBitmap is called before load so that the returned builder is typed to Bitmap rather than
     * Drawable.
     */
    public static RequestBuilder<Bitmap> getGlideAsBitmap(Context context, String url) {
        return Glide.with(context).asBitmap().load(url);
    }
}
