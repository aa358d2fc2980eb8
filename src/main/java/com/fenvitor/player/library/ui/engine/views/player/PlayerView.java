package com.fenvitor.player.library.ui.engine.views.player;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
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
import com.fenvitor.player.library.managers.media.TrackDataEvent;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The player bar and panel (res/layout/an_player_view.xml), added to the given container.
 *
 * <p>The mini bar shows the current stream, its channel and track title, a play/pause button and,
 * for live audio with audio recording enabled, a record control with the recording status. A tap
 * on the mini bar opens or closes the panel. The video frame is handled by PlayerViewVideoUtil,
 * the touch intercept over the mini video by PlayerTransformerUtil. Call clean() when done.
 */
public class PlayerView {
    private static final String TAG = "PlayerView";

    private final AppCompatActivity activity;
    private final ViewGroup container;
    private final View contentView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final View miniButton;
    private final ImageView miniButtonPlay;
    private final TextView streamName;
    private final TextView channelName;
    private final TextView trackTitle;
    private final TextView recordButton;
    private final TextView recordingStatus;
    private final View panel;
    private final ImageView panelPlay;
    private final View videoFrame;

    private final PlayerTransformerUtil transformerUtil;
    private PlayerViewVideoUtil videoUtil;

    private boolean opened = false;
    private Stream entry;
    private EntryEvent.State state;
    /** The stream last passed to the video util; cleared when playback ends, so a replay shows again. */
    private Stream shownStream;

    private Subscription entrySubscription;
    private Subscription trackDataSubscription;
    private Subscription recordingStatusSubscription;

    public PlayerView(AppCompatActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.an_player_view, container, false);
        container.addView(contentView);

        miniButton = contentView.findViewById(R.id.mini_button);
        miniButtonPlay = contentView.findViewById(R.id.mini_button_play);
        streamName = contentView.findViewById(R.id.stream_name);
        channelName = contentView.findViewById(R.id.channel_name);
        trackTitle = contentView.findViewById(R.id.track_title);
        recordButton = contentView.findViewById(R.id.record_button);
        recordingStatus = contentView.findViewById(R.id.recording_status);
        panel = contentView.findViewById(R.id.panel);
        panelPlay = contentView.findViewById(R.id.panel_play);
        videoFrame = contentView.findViewById(R.id.video_frame);

        // The transformer exists before the video util, whose constructor already hides the video.
        transformerUtil = new PlayerTransformerUtil(this, contentView.findViewById(R.id.touch_intercept));
        videoUtil = new PlayerViewVideoUtil(this);

        miniButton.setOnClickListener(v -> {
            if (opened) {
                close();
            } else {
                open();
            }
        });
        View.OnClickListener playPause = v -> togglePlayPause();
        miniButtonPlay.setOnClickListener(playPause);
        panelPlay.setOnClickListener(playPause);
        recordButton.setOnClickListener(v -> toggleRecording());

        panel.setVisibility(View.GONE);
        recordingStatus.setVisibility(View.GONE);

        // What is already playing (for example after the activity was recreated).
        final Stream current = PlayerManager.getInstance().getCurrentEntry();
        if (current != null) {
            onEntry(current, null);
            state = PlayerManager.getInstance().getCurrentState();
            updatePlayButton();
            updateRecordControl();
        } else {
            updatePlayButton();
            updateRecordControl();
        }

        entrySubscription = PlayerManager.getInstance().subscribeToEntryEvents(event -> runOnMain(() -> onEntryEvent(event)));
        trackDataSubscription = PlayerManager.getInstance().subscribeToTrackData(event -> runOnMain(() -> onTrackData(event)));
        recordingStatusSubscription = RecordingsManager.getInstance().recordingStatusObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRecordingStatus, Throwable::printStackTrace);
    }

    public View getContentView() {
        return contentView;
    }

    public AppCompatActivity getContext() {
        return activity;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public boolean isOpened() {
        return opened;
    }

    public PlayerTransformerUtil getTransformerUtil() {
        return transformerUtil;
    }

    /**
     * The current stream, or null before anything has played.
     */
    public Stream getEntry() {
        return entry;
    }

    /**
     * The state of the last entry event, or null.
     */
    public EntryEvent.State getState() {
        return state;
    }

    /**
     * Opens the panel: its big play/pause button shows, the mini one hides while no video shows.
     */
    public void open() {
        if (opened || videoUtil == null) return;
        Log.d(TAG, "open");
        opened = true;
        panel.setVisibility(View.VISIBLE);
        if (videoFrame.getVisibility() != View.VISIBLE) {
            miniButtonPlay.setVisibility(View.GONE);
        }
        miniButton.bringToFront();
        if (videoFrame.getVisibility() == View.VISIBLE) {
            videoFrame.bringToFront();
        }
        videoUtil.onPanelOpened();
    }

    public void close() {
        if (!opened || videoUtil == null) return;
        Log.d(TAG, "close");
        opened = false;
        panel.setVisibility(View.GONE);
        miniButtonPlay.setVisibility(View.VISIBLE);
        videoUtil.onPanelClosed();
    }

    private void onEntryEvent(EntryEvent event) {
        if (videoUtil == null || event == null) return; // cleaned
        Log.d(TAG, "entry event " + event.getState());
        // A late event of a player that has been replaced (for example its STOPPED) is ignored.
        final Stream current = PlayerManager.getInstance().getCurrentEntry();
        if (current != null && event.getEntry() != null && !sameStream(event.getEntry(), current)) {
            Log.d(TAG, "ignoring event of a previous stream");
            return;
        }
        onEntry(event.getEntry(), event.getState());
    }

    private void onEntry(Stream newEntry, EntryEvent.State newState) {
        state = newState;
        if (newEntry == null) {
            updatePlayButton();
            updateRecordControl();
            return;
        }
        final boolean newStream = !sameStream(newEntry, shownStream);
        entry = newEntry;
        if (newState == null || newState == EntryEvent.State.PREPARING || newState == EntryEvent.State.STARTED) {
            if (newStream) {
                shownStream = newEntry;
                trackTitle.setText(null);
                showNames(newEntry);
                videoUtil.showStream(newEntry);
            }
        } else if (newState == EntryEvent.State.STOPPED || newState == EntryEvent.State.END
                || newState == EntryEvent.State.ERROR) {
            shownStream = null;
        }
        updatePlayButton();
        updateRecordControl();
    }

    private void showNames(Stream stream) {
        streamName.setText(stream.getName());
        final String channel = stream.getChannel() == null ? null : stream.getChannel().getName();
        channelName.setText(channel);
        channelName.setVisibility(TextUtils.isEmpty(channel) ? View.GONE : View.VISIBLE);
    }

    private void onTrackData(TrackDataEvent event) {
        if (videoUtil == null || event == null || event.getTrackData() == null) return;
        if (entry == null || (event.getEntry() != null && !sameStream(event.getEntry(), entry))) {
            return; // nothing shown yet, or late data of a previous stream
        }
        trackTitle.setText(event.getTrackData().getTitle());
    }

    private boolean isPlaying() {
        return state == EntryEvent.State.STARTED || state == EntryEvent.State.PREPARING;
    }

    private void togglePlayPause() {
        if (entry == null) return;
        if (isPlaying()) {
            Log.d(TAG, "pause");
            PlayerManager.getInstance().pause();
        } else {
            Log.d(TAG, "resume");
            PlayerManager.getInstance().resume();
        }
    }

    private void updatePlayButton() {
        final boolean playing = isPlaying();
        final int icon = playing ? R.drawable.an_player_pause : R.drawable.an_player_play;
        final CharSequence description = activity.getString(playing ? R.string.an_player_pause : R.string.an_player_play);
        miniButtonPlay.setImageResource(icon);
        miniButtonPlay.setContentDescription(description);
        panelPlay.setImageResource(icon);
        panelPlay.setContentDescription(description);
    }

    /**
     * Recording is offered for live audio (not video) while it plays, when cfg_enable_audio_recording
     * is on; a running recording keeps its stop control.
     */
    private boolean recordingAvailable() {
        if (!activity.getResources().getBoolean(R.bool.cfg_enable_audio_recording)) return false;
        if (entry == null || Util.isVideo(entry) || !Boolean.TRUE.equals(entry.getLive())) return false;
        return state == EntryEvent.State.STARTED || PlayerManager.getInstance().isRecording();
    }

    private void updateRecordControl() {
        if (!recordingAvailable()) {
            recordButton.setVisibility(View.GONE);
            return;
        }
        recordButton.setVisibility(View.VISIBLE);
        recordButton.setText(PlayerManager.getInstance().isRecording()
                ? R.string.an_player_stop_recording : R.string.an_player_record);
    }

    private void toggleRecording() {
        if (PlayerManager.getInstance().isRecording()) {
            Log.d(TAG, "stopRecording");
            PlayerManager.getInstance().stopRecording();
        } else {
            Log.d(TAG, "startRecording");
            PlayerManager.getInstance().startRecording();
        }
        updateRecordControl();
    }

    private void onRecordingStatus(RecordingsManager.PersonalRecordingStatus status) {
        if (videoUtil == null || status == null || status.getState() == null) return;
        switch (status.getState()) {
            case START:
                recordingStatus.setText(R.string.an_player_recording);
                recordingStatus.setVisibility(View.VISIBLE);
                break;
            case PROGRESS:
                recordingStatus.setText(activity.getString(R.string.an_player_recording_progress,
                        formatSeconds(status.getSeconds())));
                recordingStatus.setVisibility(View.VISIBLE);
                break;
            case STOP:
                recordingStatus.setText(null);
                recordingStatus.setVisibility(View.GONE);
                break;
        }
        updateRecordControl();
    }

    /**
     * m:ss, for example 12 -> "0:12", 75 -> "1:15".
     */
    static String formatSeconds(long seconds) {
        if (seconds < 0) seconds = 0;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private static boolean sameStream(Stream a, Stream b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        return a.getId() != null && a.getId().equals(b.getId())
                && TextUtils.equals(a.getUrl(), b.getUrl());
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void clean() {
        Log.d(TAG, "clean");
        if (entrySubscription != null) {
            entrySubscription.unsubscribe();
            entrySubscription = null;
        }
        if (trackDataSubscription != null) {
            trackDataSubscription.unsubscribe();
            trackDataSubscription = null;
        }
        if (recordingStatusSubscription != null) {
            recordingStatusSubscription.unsubscribe();
            recordingStatusSubscription = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (videoUtil != null) {
            videoUtil.clean();
            videoUtil = null;
        }
    }
}
