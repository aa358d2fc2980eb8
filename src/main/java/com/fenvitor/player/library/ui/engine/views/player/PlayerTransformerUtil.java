package com.fenvitor.player.library.ui.engine.views.player;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the transparent touch-intercept view over the mini video the size of that video, shows it
 * with a non-YouTube video (the YouTube player takes its own touches) and hides it with the video.
 * A tap on it opens the player panel.
 */
public class PlayerTransformerUtil {
    private static final String TAG = "PlayerTransformerUtil";

    private final PlayerView playerView;
    private final View touchIntercept;
    private int videoWidth = -1;
    private int videoHeight = -1;

    PlayerTransformerUtil(PlayerView playerView, View touchIntercept) {
        this.playerView = playerView;
        this.touchIntercept = touchIntercept;
        if (touchIntercept != null) {
            touchIntercept.setVisibility(View.GONE);
            touchIntercept.setOnClickListener(v -> {
                Log.d(TAG, "touch intercept tapped");
                this.playerView.open();
            });
        }
    }

    /**
     * Sizes the touch intercept to the mini video, in pixels.
     */
    public void updateVideoSize(int width, int height) {
        Log.d(TAG, "updateVideoSize " + width + "x" + height);
        videoWidth = width;
        videoHeight = height;
        if (touchIntercept == null) return;
        ViewGroup.LayoutParams params = touchIntercept.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            touchIntercept.setLayoutParams(params);
        }
    }

    public void hideVideoPlayer() {
        if (touchIntercept != null) {
            touchIntercept.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the intercept above the video for non-YouTube video; hides it for YouTube.
     */
    public void showVideoPlayer(boolean isYoutube) {
        if (touchIntercept == null) return;
        if (isYoutube) {
            touchIntercept.setVisibility(View.GONE);
        } else {
            touchIntercept.setVisibility(View.VISIBLE);
            touchIntercept.bringToFront();
        }
    }

    public View getTouchIntercept() {
        return touchIntercept;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
