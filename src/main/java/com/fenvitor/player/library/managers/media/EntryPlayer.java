package com.fenvitor.player.library.managers.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvitor.playerlibrary.model.Stream;

/**
 * Base of the players of one entry (AudioPlayer, YoutubePlayer). Subclasses report their state
 * through the onPlay* methods, which publish EntryEvents through PlayerManager. While the entry
 * plays, getProgress() is polled every second and lastPosition is kept current in seconds.
 */
public abstract class EntryPlayer {

    /**
     * How often the progress is polled while playing, in milliseconds.
     */
    private static final long PROGRESS_INTERVAL_MS = 1000;

    protected final String TAG = getClass().getSimpleName();

    protected final Context context;

    /**
     * The entry this player plays.
     */
    protected final Stream entry;

    /**
     * The entry's URL (for YOUTUBE entries the video id).
     */
    protected final String url;

    /**
     * Handler on the main looper: player calls and progress polls run on it.
     */
    protected final Handler handler;

    /**
     * The last known play position in seconds, kept current while playing.
     */
    protected long lastPosition;

    /**
     * When set, destroying the player reports no STOPPED event (and the base class publishes no
     * event at all after destroy()), for example when PlayerManager replaces it with another player.
     */
    protected boolean noStopOnDestroy;

    private boolean polling = false;

    private volatile boolean destroyed = false;

    private final Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            if (!polling) {
                return;
            }
            updateLastPosition();
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    /**
     * Only stores its arguments: subclasses start loading in their own constructors.
     */
    public EntryPlayer(Context context, Stream entry) {
        this.context = context;
        this.entry = entry;
        this.url = entry.getUrl();
        this.handler = new Handler(Looper.getMainLooper());
    }

    public Stream getEntry() {
        return entry;
    }

    /**
     * Starts (or resumes) the playback.
     */
    public abstract void play();

    public abstract void pause();

    public abstract void stop();

    /**
     * The current play position in milliseconds.
     */
    protected abstract long getProgress();

    /**
     * Seeks to the given position in seconds.
     */
    protected abstract void seekToPosition(int position);

    /**
     * The last play position in seconds.
     */
    public long getLastPlayPosition() {
        return lastPosition;
    }

    /**
     * The last play position in seconds.
     */
    public long getLastPosition() {
        return lastPosition;
    }

    /**
     * Releases the player. The base pauses and stops it (YoutubePlayer's stop only detaches its
     * listeners from the shared YouTube player, so the pause keeps the video from playing on).
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        pause();
        stop();
    }

    /**
     * Stops the polling and calls onDestroy(). PlayerManager destroys players through here.
     */
    final void destroy() {
        destroyed = true;
        stopProgressPolling();
        onDestroy();
    }

    /**
     * Starts recording the entry (only AudioPlayer records).
     */
    public void startRecording() {
    }

    public void stopRecording() {
    }

    protected void onPlayPrepare() {
        Log.d(TAG, "onPlayPrepare");
        stopProgressPolling();
        publish(EntryEvent.State.PREPARING);
    }

    protected void onPlayStart() {
        Log.d(TAG, "onPlayStart");
        startProgressPolling();
        publish(EntryEvent.State.STARTED);
    }

    protected void onPlayPause() {
        Log.d(TAG, "onPlayPause");
        stopProgressPolling();
        updateLastPosition();
        publish(EntryEvent.State.PAUSED);
    }

    protected void onPlayStop() {
        Log.d(TAG, "onPlayStop");
        stopProgressPolling();
        publish(EntryEvent.State.STOPPED);
    }

    protected void onPlayError() {
        Log.d(TAG, "onPlayError");
        stopProgressPolling();
        publish(EntryEvent.State.ERROR);
    }

    protected void onPlayEnd() {
        Log.d(TAG, "onPlayEnd");
        stopProgressPolling();
        publish(EntryEvent.State.END);
    }

    private void publish(EntryEvent.State state) {
        if (destroyed && noStopOnDestroy) {
            Log.d(TAG, "destroyed, not publishing " + state);
            return;
        }
        PlayerManager.getInstance().onEntryEvent(new EntryEvent(entry, state));
    }

    private void startProgressPolling() {
        if (destroyed) {
            return;
        }
        polling = true;
        handler.removeCallbacks(progressPoll);
        handler.postDelayed(progressPoll, PROGRESS_INTERVAL_MS);
    }

    private void stopProgressPolling() {
        polling = false;
        handler.removeCallbacks(progressPoll);
    }

    /**
     * getProgress() gives milliseconds; lastPosition holds seconds.
     */
    private void updateLastPosition() {
        try {
            lastPosition = getProgress() / 1000;
        } catch (RuntimeException e) {
            Log.w(TAG, "Could not read the progress", e);
        }
    }
}
