package com.fenvitor.player.library.managers.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvitor.playerlibrary.model.Stream;

/**
 * Base of the players of one entry (AudioPlayer, YoutubePlayer): the onPlay* methods publish
 * EntryEvents through PlayerManager; while playing, lastPosition (seconds) is polled every second.
 */
public abstract class EntryPlayer {
    protected final String TAG = getClass().getSimpleName();
    protected final Context context;
    protected final Stream entry;
    /** The entry's URL (for YOUTUBE entries the video id). */
    protected final String url;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected long lastPosition;
    /** Set by destroy(): the player publishes no more events (PlayerManager publishes its STOPPED). */
    protected boolean noStopOnDestroy;

    private final Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            lastPosition = getProgress() / 1000;
            handler.postDelayed(this, 1000);
        }
    };

    public EntryPlayer(Context context, Stream entry) {
        this.context = context;
        this.entry = entry;
        this.url = entry.getUrl();
    }

    public abstract void play();

    public abstract void pause();

    public abstract void stop();

    /** The play position in milliseconds. */
    protected abstract long getProgress();

    /** Seeks to the position in seconds. */
    protected abstract void seekToPosition(int position);

    public long getLastPlayPosition() {
        return lastPosition;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    /** Releases the player; YoutubePlayer's stop only detaches it, so it is paused first. */
    public void onDestroy() {
        pause();
        stop();
    }

    final void destroy() {
        noStopOnDestroy = true;
        handler.removeCallbacks(progressPoll);
        onDestroy();
    }

    /** Only AudioPlayer records. */
    public void startRecording() {
    }

    public void stopRecording() {
    }

    protected void onPlayPrepare() {
        publish(EntryEvent.State.PREPARING);
    }

    protected void onPlayStart() {
        publish(EntryEvent.State.STARTED);
        if (!noStopOnDestroy) {
            handler.postDelayed(progressPoll, 1000);
        }
    }

    protected void onPlayPause() {
        publish(EntryEvent.State.PAUSED);
    }

    protected void onPlayStop() {
        publish(EntryEvent.State.STOPPED);
    }

    protected void onPlayError() {
        publish(EntryEvent.State.ERROR);
    }

    protected void onPlayEnd() {
        publish(EntryEvent.State.END);
    }

    private void publish(EntryEvent.State state) {
        handler.removeCallbacks(progressPoll);
        if (!noStopOnDestroy) {
            Log.d(TAG, "publish " + state);
            PlayerManager.getInstance().onEntryEvent(new EntryEvent(entry, state));
        }
    }
}
