package com.fenvitor.player.library.managers.media;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.media3.exoplayer.ExoPlayer;

import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.playerlibrary.model.Stream;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Keeps the current EntryPlayer and publishes its EntryEvents and the TrackData of what is playing.
 */
public class PlayerManager {
    private static final String TAG = "PlayerManager";

    private static PlayerManager instance;

    private final PublishSubject<EntryEvent> entryEvents = PublishSubject.create();
    private final BehaviorSubject<TrackDataEvent> trackDataEvents = BehaviorSubject.create();

    private EntryPlayer currentPlayer;
    private Stream currentEntry;
    private EntryEvent.State currentState;
    private boolean recording;

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    private PlayerManager() {
        RecordingsManager.getInstance().recordingStatusObservable.subscribe(
                status -> recording = status.getState() != RecordingsManager.PersonalRecordingStatus.State.STOP);
    }

    /** Replaces the current player with a YoutubePlayer (YOUTUBE) or an AudioPlayer; starts the service. */
    public synchronized void play(Stream stream) {
        Log.d(TAG, "play " + stream.getId());
        release();
        Context context = ApplicationManager.getInstance().getContext();
        currentEntry = stream;
        currentState = null;
        currentPlayer = stream.getType() == Stream.TypeEnum.YOUTUBE
                ? new YoutubePlayer(context, stream) : new AudioPlayer(context, stream);
        VideoUtils.getInstance().bindPlayer(getExoPlayer());
        context.startService(new Intent(context, ExoPlayerService.class));
    }

    public synchronized void pause() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    /** Plays on; a stopped or failed entry is played anew. */
    public synchronized void resume() {
        if (currentState == EntryEvent.State.STOPPED || currentState == EntryEvent.State.ERROR) {
            play(currentEntry);
        } else if (currentPlayer != null) {
            currentPlayer.play();
        }
    }

    /** Stops the current player (and its recording); the entry stays for resume(). */
    public synchronized void stop() {
        if (currentPlayer != null) {
            currentPlayer.stopRecording();
            // YoutubePlayer.stop only detaches its listeners from the shared YouTube player.
            currentPlayer.pause();
            currentPlayer.stop();
        }
    }

    /** Stops the current player only if its entry is live. */
    public synchronized void stopLive() {
        if (currentEntry != null && currentEntry.getLive()) {
            stop();
        }
    }

    public synchronized EntryPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public synchronized Stream getCurrentEntry() {
        return currentEntry;
    }

    public synchronized EntryEvent.State getCurrentState() {
        return currentState;
    }

    /** The ExoPlayer of the current AudioPlayer, or null. */
    synchronized ExoPlayer getExoPlayer() {
        return currentPlayer instanceof AudioPlayer ? ((AudioPlayer) currentPlayer).getExoPlayer() : null;
    }

    public Subscription subscribeToEntryEvents(Action1<EntryEvent> action) {
        return entryEvents.subscribe(action, Throwable::printStackTrace);
    }

    /** New subscribers get the last TrackDataEvent at once. */
    public Subscription subscribeToTrackData(Action1<TrackDataEvent> action) {
        return trackDataEvents.subscribe(action, Throwable::printStackTrace);
    }

    public void updateTrackData(TrackDataEvent event) {
        trackDataEvents.onNext(event);
    }

    /** Null when the last TrackData is of another entry. */
    public synchronized TrackData getLastTrackData() {
        TrackDataEvent event = trackDataEvents.getValue();
        return event != null && event.getEntry() == currentEntry ? event.getTrackData() : null;
    }

    public void onEntryEvent(EntryEvent event) {
        synchronized (this) {
            if (event.getEntry() == currentEntry) {
                currentState = event.getState();
            }
        }
        entryEvents.onNext(event);
    }

    public synchronized void startRecording() {
        if (currentPlayer != null) {
            currentPlayer.startRecording();
        }
    }

    public synchronized void stopRecording() {
        if (currentPlayer != null) {
            currentPlayer.stopRecording();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /** Its STOPPED is published here, before the next player's PREPARING. */
    private void release() {
        if (currentPlayer != null) {
            currentPlayer.stopRecording();
            currentPlayer.destroy();
            currentPlayer = null;
            onEntryEvent(new EntryEvent(currentEntry, EntryEvent.State.STOPPED));
            VideoUtils.getInstance().bindPlayer(null);
        }
    }
}
