/*
 * Process-wide holder for the player screen's video views and for the YouTube player bound to one
 * of those views. Screens register their views through the setters. setExoPlayerView removes the
 * player from the previous PlayerView before it attaches PlayerManager's current ExoPlayer to the
 * new one.
 */
package com.fenvitor.player.library.managers.media;

import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * Holds the player screen's video views; binds the current ExoPlayer to the Media3 PlayerView.
 */
public class VideoUtils {
    private static VideoUtils instance;

    private YouTubePlayerView youtubeFragment;
    private YouTubePlayer youTubePlayer;
    private PlayerView exoPlayerView;
    private FrameLayout dmContainer;
    private VideoView videoView;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized VideoUtils getInstance() {
        if (instance == null) {
            instance = new VideoUtils();
        }
        return instance;
    }

    public YouTubePlayerView getYoutubeFragment() {
        return youtubeFragment;
    }

    /** A new view drops the old view's YouTubePlayer, so the next YoutubePlayer initializes it. */
    public void setYoutubeFragment(YouTubePlayerView youtubeFragment) {
        // Setting the same view again keeps the player; a different view, including null, clears
        // it.
        if (this.youtubeFragment != youtubeFragment) {
            youTubePlayer = null;
        }
        this.youtubeFragment = youtubeFragment;
    }

    public YouTubePlayer getYouTubePlayer() {
        return youTubePlayer;
    }

    public void setYouTubePlayer(YouTubePlayer youTubePlayer) {
        this.youTubePlayer = youTubePlayer;
    }

    public void setExoPlayerView(PlayerView exoPlayerView) {
        // Unbinding first clears the player from the old view, which the field would otherwise
        // lose track of once it is replaced.
        bindPlayer(null);
        this.exoPlayerView = exoPlayerView;
        bindPlayer(PlayerManager.getInstance().getExoPlayer());
    }

    public void bindPlayer(ExoPlayer player) {
        // With no registered view the call does nothing.
        if (exoPlayerView != null) {
            exoPlayerView.setPlayer(player);
        }
    }

    public void setDMContainer(FrameLayout dmContainer) {
        this.dmContainer = dmContainer;
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }
}
