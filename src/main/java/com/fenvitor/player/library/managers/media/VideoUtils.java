package com.fenvitor.player.library.managers.media;

import android.util.Log;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * Holds the video views of the player screen (YouTube view and its player, the Media3 PlayerView,
 * the Dailymotion container and the VideoView) so that the players can reach them, and keeps the
 * current ExoPlayer bound to the Media3 PlayerView.
 */
public class VideoUtils {
    private static final String TAG = "VideoUtils";

    private static VideoUtils instance;

    private YouTubePlayerView youtubeFragment;
    private YouTubePlayer youTubePlayer;
    private PlayerView exoPlayerView;
    private FrameLayout dmContainer;
    private VideoView videoView;

    public static synchronized VideoUtils getInstance() {
        if (instance == null) {
            instance = new VideoUtils();
        }
        return instance;
    }

    private VideoUtils() {
    }

    public YouTubePlayerView getYoutubeFragment() {
        return youtubeFragment;
    }

    /**
     * A new view drops the YouTubePlayer of the previous one, so the next YoutubePlayer
     * initializes the new view instead of reusing a player of a released view.
     */
    public void setYoutubeFragment(YouTubePlayerView youtubeFragment) {
        if (this.youtubeFragment != youtubeFragment) {
            this.youTubePlayer = null;
        }
        this.youtubeFragment = youtubeFragment;
    }

    public YouTubePlayer getYouTubePlayer() {
        return youTubePlayer;
    }

    public void setYouTubePlayer(YouTubePlayer youTubePlayer) {
        this.youTubePlayer = youTubePlayer;
    }

    public PlayerView getExoPlayerView() {
        return exoPlayerView;
    }

    /**
     * Keeps the view (null clears it) and binds the current AudioPlayer's ExoPlayer to it. The
     * view it replaces is unbound.
     */
    public void setExoPlayerView(PlayerView exoPlayerView) {
        if (this.exoPlayerView != null && this.exoPlayerView != exoPlayerView) {
            this.exoPlayerView.setPlayer(null);
        }
        this.exoPlayerView = exoPlayerView;
        if (exoPlayerView != null) {
            exoPlayerView.setPlayer(getCurrentExoPlayer());
        }
    }

    /**
     * Binds the given player (null unbinds) to the Media3 PlayerView, if there is one.
     */
    public void bindPlayer(ExoPlayer player) {
        Log.d(TAG, "bindPlayer " + player);
        if (exoPlayerView != null) {
            exoPlayerView.setPlayer(player);
        }
    }

    public FrameLayout getDMContainer() {
        return dmContainer;
    }

    public void setDMContainer(FrameLayout dmContainer) {
        this.dmContainer = dmContainer;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    private static ExoPlayer getCurrentExoPlayer() {
        EntryPlayer player = PlayerManager.getInstance().getCurrentPlayer();
        return player instanceof AudioPlayer ? ((AudioPlayer) player).getExoPlayer() : null;
    }
}
