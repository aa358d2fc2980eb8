/*
 * Plays one stream's YouTube video through a YouTube player held in the shared VideoUtils
 * singleton and its fragment, and maps the library's callbacks onto EntryPlayer's lifecycle hooks.
 * The constructor starts loading at once: the first instance initializes the fragment, and later
 * ones reuse the stored player and call onReady directly. onReady loads the entry URL, and state
 * changes then flow through onStateChange into onPlaying, onPaused and onStopped, which update the
 * stopped and first flags together with stop, play and onError. cleanPlayer detaches this
 * instance's listeners but leaves the shared player in place for the next instance.
 */
package com.fenvitor.player.library.managers.media;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.fenvitor.player.library.ui.FullScreenRequestBus;
import com.fenvitor.player.library.ui.FullScreenStatusBus;
import com.fenvitor.playerlibrary.model.Stream;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import rx.Subscription;

/**
 * YouTube Player
 */
public class YoutubePlayer extends EntryPlayer implements YouTubePlayerListener, FullscreenListener {
    /**
     * The youtube library player object
     */
    private YouTubePlayer player;

    /**
     * Marks that the stop command has been received
     */
    private boolean stopped = false;

    /**
     * True until playback has started
     */
    private boolean first = true;

    /**
     * Receives the player's events once onReady adds it as a listener, and supplies the current
     * second that getProgress reads.
     */
    private YouTubePlayerTracker tracker = new YouTubePlayerTracker();

    /**
     * No-op subscription to full-screen status made in onReady; both stop and cleanPlayer
     * unsubscribe and clear it.
     */
    private Subscription fullScreenStatusSubscription;


    public YoutubePlayer(Context context, Stream stream) {
        super(context, stream);
        start();
    }

    /**
     * Start the player
     */
    private synchronized void start() {
        Log.d(TAG, "start");
        // Reset so that an ENDED event arriving before playback starts does not clean up the
        // player (see onStopped).
        first = true;

        onPlayPrepare();
        Log.d(TAG, "initialize");
        // Only the first YoutubePlayer sets up the fragment; onReady then stores the player in
        // VideoUtils, so later instances take the else branch.
        if (VideoUtils.getInstance().getYouTubePlayer() == null){
            String originUrl = "https://" + context.getPackageName();
            Log.d(TAG, "Using origin: " + originUrl);

            IFramePlayerOptions iFramePlayerOptions = new IFramePlayerOptions.Builder()
                    .controls(0)
                    .ivLoadPolicy(0)
                    .origin(originUrl).build();

            VideoUtils.getInstance().getYoutubeFragment().initialize(this, iFramePlayerOptions);
        }else{
            VideoUtils.getInstance().getYoutubeFragment().addYouTubePlayerListener(this);
            // The shared player is already ready, so the fragment will send no onReady callback;
            // calling it here loads the new entry right away.
            onReady(VideoUtils.getInstance().getYouTubePlayer());
        }

    }

    /**
     * Start the play
     */
    @Override
    public synchronized void play() {
        Log.d(TAG, "play stopped=" + stopped);
        // After stop or cleanup the listeners are detached, so playing again goes through start,
        // which re-registers them and reloads the video from second 0.
        if (stopped) {
            start();
        } else {
            player.play();
        }
        stopped = false;
    }

    @Override
    public synchronized void pause() {
        Log.d(TAG, "pause");
        if (player == null) {
            Log.d(TAG, "null player");
            return;
        }
        player.pause();
    }

    /**
     * stops playing
     */
    @Override
    public synchronized void stop() {
        Log.d(TAG, "stop");
        stopped = true;
        if (fullScreenStatusSubscription != null) {
            fullScreenStatusSubscription.unsubscribe();
            fullScreenStatusSubscription = null;
        }
        cleanPlayer();
        onPlayStop();
    }

    @Override
    protected synchronized long getProgress() {
        if (player == null) {
            return 0;
        }
        try {
            float currentSecond = tracker.getCurrentSecond();
            // Seconds from the tracker become milliseconds, e.g. 12.5 s gives 12500.
            return (long) (1000 * currentSecond);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return 0;

    }

    @Override
    protected synchronized void seekToPosition(int value) {
        Log.d(TAG, "seekToPosition " + value);
        // The value is handed to the library unchanged, with no unit conversion.
        player.seekTo(value);
    }

    public synchronized void onPlaying() {
        Log.d(TAG, "onPlaying");
        stopped = false;
        first = false;
        onPlayStart();
    }

    public synchronized void onPaused() {
        Log.d(TAG, "onPaused");
        // Pause events that arrive after stop are not reported as a pause.
        if (!stopped) {
            onPlayPause();
        }
    }

    public synchronized void onStopped() {
        Log.d(TAG, "onStopped " + stopped);
        // An ENDED state while first is still true means playback never began, so it is ignored;
        // once playback has started, or after stop, it marks the player stopped and detaches it,
        // without calling onPlayStop.
        if (!stopped) {
            if (!first) {
                stopped = true;
                cleanPlayer();
            }
        } else {
            stopped = true;
            cleanPlayer();
        }
    }

    /**
     * Unregisters this instance from the shared fragment and player; the player field and the one
     * stored in VideoUtils are kept, so start can reuse them.
     */
    private void cleanPlayer() {
        Log.d(TAG, "cleanPlayer");
        if (player != null) {
            VideoUtils.getInstance().getYoutubeFragment().removeYouTubePlayerListener(this);
            VideoUtils.getInstance().getYoutubeFragment().removeFullscreenListener(this);
            player.removeListener(tracker);

        }
        if (fullScreenStatusSubscription != null) {
            fullScreenStatusSubscription.unsubscribe();
            fullScreenStatusSubscription = null;
        }
    }

    @Override
    public void onApiChange(YouTubePlayer youTubePlayer) {
        Log.d(TAG, "onApiChange");
    }

    @Override
    public void onCurrentSecond(YouTubePlayer youTubePlayer, float v) {
        Log.d(TAG, "onCurrentSecond" + v);
    }

    @Override
    public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError playerError) {
        Log.e(TAG, "YouTube Player Error occurred!");
        Log.e(TAG, "Error Name: " + playerError.name());
        Log.e(TAG, "Error Details: " + playerError.toString());
        Log.e(TAG, "Video URL: " + (entry != null ? entry.getUrl() : "null"));
        
        onPlayError();
        // Marking stopped makes the next play() restart through start, and stops later paused
        // events from being reported.
        stopped = true;
        cleanPlayer();
    }

    @Override
    public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality playbackQuality) {
        Log.d(TAG, "onPlaybackQualityChange");
    }

    @Override
    public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {
        Log.d(TAG, "onPlaybackRateChange");
    }

    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
        player = youTubePlayer;
        Log.d(TAG, "onReady");
        player.addListener(tracker);
        // Publishing the player here is what lets the next start() skip fragment initialization.
        VideoUtils.getInstance().setYouTubePlayer(youTubePlayer);
        VideoUtils.getInstance().getYoutubeFragment().addFullscreenListener(this);
        // Starts the entry's video at second 0.
        player.loadVideo(entry.getUrl(), 0);

        fullScreenStatusSubscription = FullScreenStatusBus.getInstance()
                .observe()
                .subscribe(
                        aBoolean -> {},
                        e -> e.printStackTrace());
    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState playerState) {
        Log.d(TAG, "onStateChange " + playerState.name());
        // Other states, such as buffering or cued, are only logged.
        switch (playerState){
            case PLAYING:
                Log.d(TAG, "onPlaying");
                onPlaying();
                break;
            case PAUSED:
                onPaused();
                break;
            case ENDED:
                onStopped();
                break;
        }
    }

    @Override
    public void onVideoDuration(YouTubePlayer youTubePlayer, float v) {

    }

    @Override
    public void onVideoId(YouTubePlayer youTubePlayer, String s) {

    }

    @Override
    public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float v) {

    }

    @Override
    public void onEnterFullscreen(View fullscreenView, Function0<Unit> exitFullscreen) {
        // Full-screen requests are forwarded on the request bus; the exitFullscreen callback is
        // not called here.
        FullScreenRequestBus.getInstance().post(true);
    }

    @Override
    public void onExitFullscreen() {
        FullScreenRequestBus.getInstance().post(false);
    }
}
