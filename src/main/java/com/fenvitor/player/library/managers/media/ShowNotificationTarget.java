package com.fenvitor.player.library.managers.media;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvitor.playerlibrary.model.Stream;

/**
 * Glide target for the notification's large icon: the loaded image becomes the manager's bitmap
 * and the notification is rebuilt. A failed load still rebuilds it, without an image.
 */
public class ShowNotificationTarget extends CustomTarget<Bitmap> {
    private static final String TAG = "ShowNotificationTarget";

    private final Stream stream;
    private final MediaPlayerNotificationManager manager;

    public ShowNotificationTarget(Stream stream, MediaPlayerNotificationManager manager) {
        this.stream = stream;
        this.manager = manager;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        Log.d(TAG, "image loaded for " + (stream != null ? stream.getId() : null));
        manager.setBitmap(resource);
        manager.updateNotification();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        Log.w(TAG, "image failed for " + (stream != null ? stream.getId() : null));
        manager.updateNotification();
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
