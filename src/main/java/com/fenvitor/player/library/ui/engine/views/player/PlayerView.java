/*
 * Builds the bar and panel from PlayerManager's current entry, then keeps them in step through
 * three subscriptions. Entry events and track data are reposted to a main-looper handler, and
 * recording status is observed on the main thread. show() stores the entry and state, and
 * refreshes names and video only when the stream differs from the one last shown. updateControls()
 * derives the play icon and record control from that state. clean() drops the subscriptions and
 * queued posts and nulls videoUtil, which onEntryEvent checks so it can ignore late events.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.Objects;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The player bar (stream, channel, track title, play/pause, record control) and panel, added to the
 * container; a tap on the bar toggles the panel. Call clean() when done.
 */
public class PlayerView {

    private final AppCompatActivity activity;
    private final View contentView;
    /**
     * Entry and track-data callbacks are posted to this main-looper handler so views are only
     * touched on the main thread; clean() removes whatever is still queued.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the three subscriptions made in the constructor so clean() can drop them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final ImageView miniButtonPlay;
    private final PlayerTransformerUtil transformerUtil;
    /**
     * Not final because clean() sets it to null, and onEntryEvent reads that null as "already
     * cleaned".
     */
    private PlayerViewVideoUtil videoUtil;

    private boolean opened;
    private Stream entry;
    /**
     * The last state passed to show(); isPlaying and updateControls read it.
     */
    private EntryEvent.State state;
    /** The stream last shown; cleared when playback ends, so a replay shows again. */
    private Stream shownStream;

    public PlayerView(AppCompatActivity activity, ViewGroup container) {
        this.activity = activity;
        final PlayerManager player = PlayerManager.getInstance();
        contentView = LayoutInflater.from(activity).inflate(R.layout.an_player_view, container, false);
        container.addView(contentView);
        miniButtonPlay = contentView.findViewById(R.id.mini_button_play);

        // Before the video util, whose constructor hides the video through it.
        transformerUtil = new PlayerTransformerUtil(this, contentView.findViewById(R.id.touch_intercept));
        videoUtil = new PlayerViewVideoUtil(this);

        contentView.findViewById(R.id.mini_button).setOnClickListener(v -> toggle());
        miniButtonPlay.setOnClickListener(v -> {
            if (isPlaying()) {
                player.pause();
            } else {
                player.resume();
            }
        });
        text(R.id.record_button).setOnClickListener(v -> {
            if (player.isRecording()) {
                player.stopRecording();
            } else {
                player.startRecording();
            }
        });

        if (player.getCurrentEntry() != null) { // already playing, e.g. after the activity was recreated
            show(player.getCurrentEntry(), player.getCurrentState());
        }
        // Runs even with no current entry, so the starting controls are right. For example, with
        // entry and state both null, isPlaying is false and the play icon shows, and recordable is
        // false so the record button is GONE.
        updateControls();

        subscriptions.add(player.subscribeToEntryEvents(event -> handler.post(() -> onEntryEvent(event))));
        // A title is applied only when its entry equals the one shown, so data for another stream
        // is dropped.
        subscriptions.add(player.subscribeToTrackData(event -> handler.post(() -> {
            if (entry != null && Objects.equals(event.getEntry(), entry)) {
                text(R.id.track_title).setText(event.getTrackData().getTitle());
            }
        })));
        subscriptions.add(RecordingsManager.getInstance().recordingStatusObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRecordingStatus, Throwable::printStackTrace));
    }

    public View getContentView() {
        return contentView;
    }

    public AppCompatActivity getContext() {
        return activity;
    }

    public boolean isOpened() {
        return opened;
    }

    public PlayerTransformerUtil getTransformerUtil() {
        return transformerUtil;
    }

    /** Opens or closes the panel. */
    void toggle() {
        opened = !opened;
        contentView.findViewById(R.id.panel).setVisibility(opened ? View.VISIBLE : View.GONE);
        if (opened) {
            videoUtil.onPanelOpened();
        } else {
            miniButtonPlay.setVisibility(View.VISIBLE); // the video util hides it while the panel is open
            videoUtil.onPanelClosed();
        }
    }

    private void onEntryEvent(EntryEvent event) {
        final Stream current = PlayerManager.getInstance().getCurrentEntry();
        // Skips late events of a replaced player (e.g. its STOPPED) and those after clean().
        if (videoUtil != null && (current == null || Objects.equals(event.getEntry(), current))) {
            show(event.getEntry(), event.getState());
            updateControls();
        }
    }

    private void show(Stream newEntry, EntryEvent.State newState) {
        state = newState;
        entry = newEntry;
        // Terminal states clear shownStream but leave the labels as they are. Example: A plays
        // (shownStream = A), then END sets it to null. Playing A again then fails the equality
        // check, so the title, names and video are reset.
        if (newState == EntryEvent.State.STOPPED || newState == EntryEvent.State.END || newState == EntryEvent.State.ERROR) {
            shownStream = null;
        } else if (!Objects.equals(newEntry, shownStream)) {
            shownStream = newEntry;
            // Clears the previous stream's track title; later track data for this entry fills it
            // in.
            text(R.id.track_title).setText(null);
            text(R.id.stream_name).setText(newEntry.getName());
            text(R.id.channel_name).setText(newEntry.getChannel().getName());
            videoUtil.showStream(newEntry);
        }
    }

    private boolean isPlaying() {
        // PREPARING counts as playing, so during buffering the button shows pause and a tap calls
        // pause().
        return state == EntryEvent.State.STARTED || state == EntryEvent.State.PREPARING;
    }

    /** Play/pause icon; record control for live audio while it plays or records. */
    private void updateControls() {
        miniButtonPlay.setImageResource(isPlaying() ? R.drawable.an_player_pause : R.drawable.an_player_play);
        final boolean recording = PlayerManager.getInstance().isRecording();
        // Requires the config flag and a live, non-video entry. It also needs either STARTED or an
        // ongoing recording, so after playback leaves STARTED the control stays visible only while
        // recording, letting the user stop it.
        final boolean recordable = activity.getResources().getBoolean(R.bool.cfg_enable_audio_recording)
                && entry != null && !Util.isVideo(entry) && Boolean.TRUE.equals(entry.getLive())
                && (state == EntryEvent.State.STARTED || recording);
        text(R.id.record_button).setVisibility(recordable ? View.VISIBLE : View.GONE);
        text(R.id.record_button).setText(recording ? R.string.an_player_stop_recording : R.string.an_player_record);
    }

    private void onRecordingStatus(RecordingsManager.PersonalRecordingStatus status) {
        final int seconds = status.getSeconds();
        text(R.id.recording_status).setVisibility(status.getState() == RecordingsManager.PersonalRecordingStatus.State.STOP
                ? View.GONE : View.VISIBLE);
        // Splits the elapsed seconds for the format string: 125 seconds gives 2 minutes and 5
        // seconds.
        text(R.id.recording_status).setText(activity.getString(R.string.an_player_recording, seconds / 60, seconds % 60));
        updateControls();
    }

    private TextView text(int id) {
        return contentView.findViewById(id);
    }

    public void clean() {
        // Subscriptions and queued posts go first, so no callback can reach videoUtil after it is
        // cleaned and nulled.
        subscriptions.clear();
        handler.removeCallbacksAndMessages(null);
        videoUtil.clean();
        videoUtil = null;
    }
}
