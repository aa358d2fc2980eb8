/*
 * Links the system media controls and the playback notification to PlayerManager. onCreate builds
 * the MediaSession, maps its play, pause and stop callbacks to PlayerManager's resume, pause and
 * stop, then initialises MediaPlayerNotificationManager with this service. The notification's
 * title, text and icon are read on demand from PlayerManager's current entry, its last track data
 * and the manager's cached bitmap. Cancelling the notification stops the service, and onDestroy
 * clears the manager before releasing the session.
 */
package com.fenvitor.player.library.managers.media;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.session.MediaSession;
import android.os.IBinder;
import android.view.KeyEvent;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerNotificationManager;

import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;

/**
 * The playback service: owns the platform MediaSession (its callback drives PlayerManager), describes
 * the notification of MediaPlayerNotificationManager and runs in the foreground while it is ongoing.
 * The notification's stop action comes as a KEYCODE_MEDIA_STOP media-button intent.
 */
public class ExoPlayerService extends Service implements
        PlayerNotificationManager.MediaDescriptionAdapter,
        PlayerNotificationManager.NotificationListener {

    private MediaSession session;

    @Override
    public void onCreate() {
        super.onCreate();
        session = new MediaSession(this, "ExoPlayerService");
        session.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                // resume is used rather than play on the current player, so a stopped or failed
                // entry is played anew.
                PlayerManager.getInstance().resume();
            }

            @Override
            public void onPause() {
                PlayerManager.getInstance().pause();
            }

            @Override
            public void onStop() {
                PlayerManager.getInstance().stop();
            }
        });
        MediaPlayerNotificationManager.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without a key event, causes no stop.
        KeyEvent key = intent == null ? null : intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only the ACTION_DOWN half of a key press is handled, so one press triggers one stop.
        if (key != null && key.getAction() == KeyEvent.ACTION_DOWN && key.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STOP) {
            // A PAUSED event that follows dismisses the notification instead of showing it.
            MediaPlayerNotificationManager.instance.setStoppedByUser(true);
            PlayerManager.getInstance().stop();
        }
        // NOT_STICKY: if the process is killed, the system does not recreate the service until it
        // is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind; the service is used only through startService.
        return null;
    }

    @Override
    public void onDestroy() {
        // The manager's event subscription would otherwise keep acting on this dead service.
        MediaPlayerNotificationManager.instance.clean();
        // The session is released after the manager is cleared and before the service itself goes
        // away.
        session.release();
        super.onDestroy();
    }

    public MediaSession getSession() {
        return session;
    }

    public ExoPlayer getExoPlayer() {
        return PlayerManager.getInstance().getExoPlayer();
    }

    /** The current track title, else the stream's name. */
    @Override
    public CharSequence getCurrentContentTitle(Player player) {
        TrackData trackData = PlayerManager.getInstance().getLastTrackData();
        // This assumes a current entry exists while the notification is shown. Track data is null
        // when the last TrackData belongs to another entry.
        return trackData != null ? trackData.getTitle() : PlayerManager.getInstance().getCurrentEntry().getName();
    }

    @Override
    public PendingIntent createCurrentContentIntent(Player player) {
        // With SINGLE_TOP, an existing activity on top of the task receives the intent instead of
        // a new instance. FLAG_IMMUTABLE is required for PendingIntents on recent Android
        // versions.
        return PendingIntent.getActivity(this, 0, new Intent(this, SingleScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public CharSequence getCurrentContentText(Player player) {
        return PlayerManager.getInstance().getCurrentEntry().getChannel().getName();
    }

    /** The bitmap ShowNotificationTarget loaded, if any. */
    @Override
    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
        // The callback is not used, so the icon is whatever bitmap is cached when the notification
        // is built, or null.
        return MediaPlayerNotificationManager.instance.getBitmap();
    }

    @Override
    public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
        if (ongoing) {
            // A non-ongoing notification leaves the foreground state unchanged here.
            startForeground(notificationId, notification);
        }
    }

    @Override
    public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
        // stopSelf leads to onDestroy, which clears the notification manager and releases the
        // session.
        stopSelf();
    }
}
