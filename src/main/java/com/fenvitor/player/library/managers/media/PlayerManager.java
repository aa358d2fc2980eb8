package com.fenvitor.player.library.managers.media;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.playerlibrary.model.Stream;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * The one place that plays: keeps the current EntryPlayer, publishes its EntryEvents and the
 * TrackData of what is playing. Events are delivered synchronously on the caller's thread (the
 * players post them from the main looper).
 */
public class PlayerManager {
    private static final String TAG = "PlayerManager";

    private static PlayerManager instance;

    private final PublishSubject<EntryEvent> entryEvents = PublishSubject.create();
    private final BehaviorSubject<TrackDataEvent> trackDataEvents = BehaviorSubject.create();

    private EntryPlayer currentPlayer;
    private Stream currentEntry;
    private EntryEvent.State currentState;
    private TrackDataEvent lastTrackDataEvent;

    private boolean recording = false;
    private Subscription recordingStatusSubscription;

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    private PlayerManager() {
    }

    /**
     * Plays the stream: the current player is destroyed (its STOPPED event is published here,
     * before the new player's PREPARING), then a YoutubePlayer (YOUTUBE streams) or an AudioPlayer
     * is created. Both start loading and playing in their constructors. The playback service is
     * started for the notification.
     */
    public synchronized void play(Stream stream) {
        if (stream == null) {
            Log.w(TAG, "play: no stream");
            return;
        }
        Log.d(TAG, "play " + stream.getId() + " " + stream.getUrl());
        releaseCurrentPlayer();

        Context context = ApplicationManager.getInstance().getContext();
        currentEntry = stream;
        currentState = null;
        EntryPlayer player;
        try {
            if (stream.getType() == Stream.TypeEnum.YOUTUBE) {
                player = new YoutubePlayer(context, stream);
            } else {
                player = new AudioPlayer(context, stream);
            }
        } catch (RuntimeException e) {
            // For example a YOUTUBE stream while no YouTube view is shown.
            Log.e(TAG, "Could not create a player for " + stream.getId(), e);
            onEntryEvent(new EntryEvent(stream, EntryEvent.State.ERROR));
            return;
        }
        currentPlayer = player;

        VideoUtils.getInstance().bindPlayer(
                player instanceof AudioPlayer ? ((AudioPlayer) player).getExoPlayer() : null);

        try {
            context.startService(new Intent(context, ExoPlayerService.class));
        } catch (RuntimeException e) {
            // Starting a service from the background is refused on Android 8+.
            Log.e(TAG, "Could not start the playback service", e);
        }
    }

    /**
     * Pauses the current player.
     */
    public synchronized void pause() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    /**
     * Plays the current player again. An AudioPlayer that was stopped or failed has an idle
     * ExoPlayer that play() alone cannot restart, so its entry is played anew.
     */
    public synchronized void resume() {
        if (currentPlayer == null) {
            return;
        }
        if (currentPlayer instanceof AudioPlayer
                && (currentState == EntryEvent.State.STOPPED || currentState == EntryEvent.State.ERROR)) {
            play(currentEntry);
        } else {
            currentPlayer.play();
        }
    }

    /**
     * Stops the current player (and its recording). The player is kept, so resume() plays again.
     */
    public synchronized void stop() {
        if (currentPlayer == null) {
            return;
        }
        if (recording) {
            currentPlayer.stopRecording();
        }
        if (currentPlayer instanceof YoutubePlayer) {
            // YoutubePlayer.stop only detaches its listeners from the shared YouTube player.
            currentPlayer.pause();
        }
        currentPlayer.stop();
    }

    /**
     * Stops the current player only if its entry is live.
     */
    public synchronized void stopLive() {
        if (currentPlayer != null && Boolean.TRUE.equals(currentPlayer.getEntry().getLive())) {
            stop();
        }
    }

    public synchronized EntryPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * The entry last given to play(), set before its player is created.
     */
    public synchronized Stream getCurrentEntry() {
        return currentEntry;
    }

    /**
     * The last state published for the current entry, or null.
     */
    public synchronized EntryEvent.State getCurrentState() {
        return currentState;
    }

    public Subscription subscribeToEntryEvents(final Action1<EntryEvent> action) {
        return entryEvents.subscribe(event -> deliver(action, event),
                throwable -> Log.e(TAG, "entry events", throwable));
    }

    /**
     * New subscribers get the last TrackDataEvent at once.
     */
    public Subscription subscribeToTrackData(final Action1<TrackDataEvent> action) {
        return trackDataEvents.subscribe(event -> deliver(action, event),
                throwable -> Log.e(TAG, "track data", throwable));
    }

    public void updateTrackData(TrackDataEvent event) {
        if (event == null) {
            return;
        }
        Log.d(TAG, "updateTrackData " + event);
        synchronized (this) {
            lastTrackDataEvent = event;
        }
        trackDataEvents.onNext(event);
    }

    /**
     * The last TrackData published for the current entry, or null.
     */
    public synchronized TrackData getLastTrackData() {
        if (lastTrackDataEvent == null || currentEntry == null
                || !Stream.equals(lastTrackDataEvent.getEntry(), currentEntry)) {
            return null;
        }
        return lastTrackDataEvent.getTrackData();
    }

    /**
     * Publishes an event of a player to the subscribers.
     */
    public void onEntryEvent(EntryEvent event) {
        Log.d(TAG, "onEntryEvent " + event);
        synchronized (this) {
            if (event.getEntry() != null && Stream.equals(event.getEntry(), currentEntry)) {
                currentState = event.getState();
            }
        }
        entryEvents.onNext(event);
    }

    public synchronized void startRecording() {
        if (currentPlayer == null) {
            return;
        }
        observeRecordingStatus();
        currentPlayer.startRecording();
    }

    public synchronized void stopRecording() {
        if (currentPlayer != null) {
            currentPlayer.stopRecording();
        }
    }

    /**
     * True between the recording's start and stop statuses.
     */
    public synchronized boolean isRecording() {
        return recording;
    }

    /**
     * The players report their recordings through RecordingsManager's status observable only
     * (AudioPlayer starts one only for a playing live entry), so the flag follows it.
     */
    private void observeRecordingStatus() {
        if (recordingStatusSubscription != null) {
            return;
        }
        recordingStatusSubscription = RecordingsManager.getInstance().recordingStatusObservable
                .subscribe(status -> {
                    RecordingsManager.PersonalRecordingStatus.State state = status.getState();
                    synchronized (PlayerManager.this) {
                        if (state == RecordingsManager.PersonalRecordingStatus.State.START) {
                            recording = true;
                        } else if (state == RecordingsManager.PersonalRecordingStatus.State.STOP) {
                            recording = false;
                        }
                    }
                }, throwable -> Log.e(TAG, "recording status", throwable));
    }

    /**
     * Destroys the current player without letting it publish a late STOPPED (its release is
     * posted and would land after the next player's PREPARING); STOPPED is published here instead.
     */
    private void releaseCurrentPlayer() {
        EntryPlayer player = currentPlayer;
        if (player == null) {
            return;
        }
        currentPlayer = null;
        if (recording) {
            player.stopRecording();
        }
        player.noStopOnDestroy = true;
        player.destroy();
        onEntryEvent(new EntryEvent(player.getEntry(), EntryEvent.State.STOPPED));
        VideoUtils.getInstance().bindPlayer(null);
    }

    /**
     * A subscriber's exception is logged, so it does not end that subscription.
     */
    private static <T> void deliver(Action1<T> action, T value) {
        try {
            action.call(value);
        } catch (RuntimeException e) {
            Log.e(TAG, "subscriber failed on " + value, e);
        }
    }
}
