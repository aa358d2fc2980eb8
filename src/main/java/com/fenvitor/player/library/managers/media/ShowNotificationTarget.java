/*
 * Receives the Glide-loaded large-icon bitmap for the media notification, stores it in
 * MediaPlayerNotificationManager and then asks the manager to redraw. A failed load still triggers
 * a redraw, so the notification is refreshed without the new image.
 */
package com.fenvitor.player.library.managers.media;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvitor.playerlibrary.model.Stream;

/**
 * Glide target for the notification's large icon: sets the manager's bitmap, then updates the
 * notification (also when the load fails).
 */
public class ShowNotificationTarget extends CustomTarget<Bitmap> {
    private final MediaPlayerNotificationManager manager;

    /**
     * The stream argument is not kept; the callbacks use only the manager.
     */
    public ShowNotificationTarget(Stream stream, MediaPlayerNotificationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        manager.setBitmap(resource);
        manager.updateNotification();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        manager.updateNotification();
    }

    /**
     * Clearing does not touch the manager.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
