package com.fenvitor.player.library.ui.engine.views.player;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the transparent touch intercept over the mini video the size of that video; a tap on it
 * opens the player panel. It shows with non-YouTube video only (YouTube takes its own touches).
 */
public class PlayerTransformerUtil {

    private final View touchIntercept;

    PlayerTransformerUtil(PlayerView playerView, View touchIntercept) {
        this.touchIntercept = touchIntercept;
        touchIntercept.setOnClickListener(v -> {
            if (!playerView.isOpened()) {
                playerView.toggle();
            }
        });
    }

    /** Sizes the touch intercept to the mini video, in pixels. */
    public void updateVideoSize(int width, int height) {
        ViewGroup.LayoutParams params = touchIntercept.getLayoutParams();
        params.width = width;
        params.height = height;
        touchIntercept.setLayoutParams(params);
    }

    public void hideVideoPlayer() {
        touchIntercept.setVisibility(View.GONE);
    }

    public void showVideoPlayer(boolean isYoutube) {
        touchIntercept.setVisibility(isYoutube ? View.GONE : View.VISIBLE);
        touchIntercept.bringToFront();
    }
}
