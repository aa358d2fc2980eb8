package com.fenvitor.player.library.managers.media;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerNotificationManager;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.Stream;

import rx.Subscription;

/**
 * The playback service: owns the platform MediaSession (its callback drives PlayerManager), feeds
 * the playback notification of MediaPlayerNotificationManager and runs in the foreground while
 * that notification is ongoing. Started by PlayerManager.play. Media-button intents (the
 * notification's stop action comes as KEYCODE_MEDIA_STOP through MediaButtonReceiver) are handled
 * in onStartCommand.
 */
public class ExoPlayerService extends Service implements
        PlayerNotificationManager.MediaDescriptionAdapter,
        PlayerNotificationManager.NotificationListener {

    private static final String TAG = "ExoPlayerService";

    private MediaSession session;
    private Subscription entrySubscription;
    private Subscription trackDataSubscription;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        try {
            session = new MediaSession(this, TAG);
            session.setCallback(new MediaSession.Callback() {
                @Override
                public void onPlay() {
                    Log.d(TAG, "session onPlay");
                    PlayerManager.getInstance().resume();
                }

                @Override
                public void onPause() {
                    Log.d(TAG, "session onPause");
                    PlayerManager.getInstance().pause();
                }

                @Override
                public void onStop() {
                    Log.d(TAG, "session onStop");
                    PlayerManager.getInstance().stop();
                }
            }, new Handler(Looper.getMainLooper()));
            updatePlaybackState(PlayerManager.getInstance().getCurrentState());
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not create the media session", e);
            session = null;
        }

        MediaPlayerNotificationManager.init(this);

        entrySubscription = PlayerManager.getInstance()
                .subscribeToEntryEvents(event -> updatePlaybackState(event.getState()));
        // A new title is shown at once while the notification is up.
        trackDataSubscription = PlayerManager.getInstance().subscribeToTrackData(event -> {
            EntryEvent.State state = PlayerManager.getInstance().getCurrentState();
            MediaPlayerNotificationManager manager = MediaPlayerNotificationManager.instance;
            if (manager != null && !manager.getStoppedByUser()
                    && (state == EntryEvent.State.STARTED || state == EntryEvent.State.PAUSED)) {
                manager.updateNotification();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand " + intent);
        if (intent != null && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            handleMediaButton(keyEvent);
        }
        return START_NOT_STICKY;
    }

    /**
     * Acts on the key-down event: stop, play, pause and play/pause.
     */
    private void handleMediaButton(KeyEvent keyEvent) {
        if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        Log.d(TAG, "media button " + keyEvent.getKeyCode());
        PlayerManager playerManager = PlayerManager.getInstance();
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_STOP:
                MediaPlayerNotificationManager manager = MediaPlayerNotificationManager.instance;
                if (manager != null) {
                    // A PAUSED event that follows dismisses the notification instead of showing it.
                    manager.setStoppedByUser(true);
                }
                playerManager.stop();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                playerManager.resume();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                playerManager.pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (playerManager.getCurrentState() == EntryEvent.State.STARTED) {
                    playerManager.pause();
                } else {
                    playerManager.resume();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (entrySubscription != null) {
            entrySubscription.unsubscribe();
            entrySubscription = null;
        }
        if (trackDataSubscription != null) {
            trackDataSubscription.unsubscribe();
            trackDataSubscription = null;
        }
        MediaPlayerNotificationManager manager = MediaPlayerNotificationManager.instance;
        if (manager != null) {
            manager.dismissNotification();
        }
        if (session != null) {
            session.setActive(false);
            session.release();
            session = null;
        }
        super.onDestroy();
    }

    /**
     * The platform media session; null if it could not be created or after onDestroy.
     */
    public MediaSession getSession() {
        return session;
    }

    /**
     * The ExoPlayer of the current AudioPlayer, or null (no player, or a YouTube one).
     */
    public ExoPlayer getExoPlayer() {
        EntryPlayer player = PlayerManager.getInstance().getCurrentPlayer();
        return player instanceof AudioPlayer ? ((AudioPlayer) player).getExoPlayer() : null;
    }

    private void updatePlaybackState(EntryEvent.State state) {
        if (session == null) {
            return;
        }
        int playbackState;
        if (state == null) {
            playbackState = PlaybackState.STATE_NONE;
        } else {
            switch (state) {
                case PREPARING:
                    playbackState = PlaybackState.STATE_CONNECTING;
                    break;
                case STARTED:
                    playbackState = PlaybackState.STATE_PLAYING;
                    break;
                case PAUSED:
                    playbackState = PlaybackState.STATE_PAUSED;
                    break;
                case ERROR:
                    playbackState = PlaybackState.STATE_ERROR;
                    break;
                default:
                    playbackState = PlaybackState.STATE_STOPPED;
                    break;
            }
        }
        try {
            session.setPlaybackState(new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
                            | PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_STOP)
                    .setState(playbackState, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1f)
                    .build());
        } catch (RuntimeException e) {
            Log.w(TAG, "Could not set the playback state", e);
        }
    }

    // MediaDescriptionAdapter

    /**
     * The current track title, else the stream's name, else the application's name.
     */
    @Override
    public CharSequence getCurrentContentTitle(Player player) {
        TrackData trackData = PlayerManager.getInstance().getLastTrackData();
        if (trackData != null && !TextUtils.isEmpty(trackData.getTitle())) {
            return trackData.getTitle();
        }
        Stream stream = PlayerManager.getInstance().getCurrentEntry();
        if (stream != null && !TextUtils.isEmpty(stream.getName())) {
            return stream.getName();
        }
        return getString(R.string.cfg_application_name);
    }

    /**
     * Opens the player screen on the playing stream's station.
     */
    @Override
    public PendingIntent createCurrentContentIntent(Player player) {
        Intent intent = new Intent(this, SingleScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Stream stream = PlayerManager.getInstance().getCurrentEntry();
        if (stream != null && stream.getChannel() != null) {
            Station station = StationManager.getInstance().getStationForChannel(stream.getChannel().getId());
            if (station != null) {
                intent.putExtra(SingleScreenActivity.KEY_STATION_ID, station.getId());
            }
        }
        return PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The channel's name.
     */
    @Override
    public CharSequence getCurrentContentText(Player player) {
        Stream stream = PlayerManager.getInstance().getCurrentEntry();
        if (stream != null && stream.getChannel() != null) {
            return stream.getChannel().getName();
        }
        return null;
    }

    /**
     * The bitmap loaded by MediaPlayerNotificationManager (ShowNotificationTarget), if any.
     */
    @Override
    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
        MediaPlayerNotificationManager manager = MediaPlayerNotificationManager.instance;
        return manager != null ? manager.getBitmap() : null;
    }

    // NotificationListener

    @Override
    public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
        Log.d(TAG, "onNotificationPosted ongoing=" + ongoing);
        try {
            if (ongoing) {
                startForeground(notificationId, notification);
            } else {
                // Paused: the notification stays, but can be swiped away.
                stopForeground(false);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not change the foreground state", e);
        }
    }

    @Override
    public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
        Log.d(TAG, "onNotificationCancelled byUser=" + dismissedByUser);
        stopSelf();
    }
}
