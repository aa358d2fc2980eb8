/*
 * Keeps one media-playback notification in step with the player's entry events, and builds a
 * media3 PlayerNotificationManager lazily the first time it is shown. The constructor creates the
 * notification channel on Android O and later, then subscribes to PlayerManager entry events and
 * maps each event's state to showNotification or dismissNotification. showNotification binds the
 * service's media session token. It then either loads artwork through Glide into
 * ShowNotificationTarget or calls updateNotification directly, which attaches the service's
 * exoPlayer and invalidates. The stop custom action sets stoppedByUser, so a later PAUSED event
 * dismisses the notification instead of showing it. Calling init again replaces the companion
 * instance and unsubscribes the previous one first.
 */
package com.fenvitor.player.library.managers.media

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver
import androidx.media3.common.Player
import androidx.media3.ui.PlayerNotificationManager
import com.fenvitor.player.library.R
import com.fenvitor.player.library.managers.GlideManager
import com.fenvitor.player.library.managers.application.ApplicationManager
import com.fenvitor.player.library.managers.station.ChannelsManager
import com.fenvitor.playerlibrary.model.Stream
import rx.Subscription

/**
 * The constructor is private, so instances are created only through the companion init.
 */
class MediaPlayerNotificationManager private constructor(service: ExoPlayerService) {
    private var playerNotificationManager: PlayerNotificationManager? = null
    private val service: ExoPlayerService?
    private val notificationManager: NotificationManager
    public var bitmap: Bitmap? = null
    private var stream: Stream? = null

    /**
     * This flag is set true only by the stop custom action and reset on STARTED or PREPARING.
     * PAUSED events read it to decide whether to show or dismiss.
     */
    var stoppedByUser = false
    private var subscriptionEvent: Subscription? = null

    init {
        this.service = service
        notificationManager =
            service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
        // The Subscription is kept so that clean can unsubscribe it. Otherwise a replaced instance
        // would keep reacting to events.
        subscriptionEvent = PlayerManager.getInstance().subscribeToEntryEvents {
            entryEvent: EntryEvent ->
            Log.d(TAG, "Received player event:" + entryEvent.state)
            // A null entry clears the cached stream and dismisses the notification before the
            // state is examined, so the when block always receives a non-null entry.
            if (entryEvent.entry == null) {
                stream = null
                dismissNotification()
                return@subscribeToEntryEvents
            }
            when (entryEvent.state) {
                EntryEvent.State.STARTED, EntryEvent.State.PREPARING -> {
                    stoppedByUser = false
                    showNotification(entryEvent.entry)
                }
                EntryEvent.State.ERROR, EntryEvent.State.END, EntryEvent.State.STOPPED -> dismissNotification()
                // For example, after the user taps stop, stoppedByUser becomes true. A PAUSED
                // event that follows then removes the notification, while an ordinary pause keeps
                // showing it.
                EntryEvent.State.PAUSED -> if (stoppedByUser) dismissNotification() else showNotification(
                    entryEvent.entry
                )
                else -> {}
            }
        }
    }

    private fun createNotificationChannel() {
        Log.d(TAG, "createNotificationChannel")

        // The channel id must match the one given to the builder in initNotification, or the
        // notification would post to a channel that does not exist.
        val serviceChannel = NotificationChannel(
            ApplicationManager.getInstance().mediaChannelId,
            service!!.getString(R.string.cfg_application_name),
            NotificationManager.IMPORTANCE_LOW
        )
        serviceChannel.description = ""
        serviceChannel.enableLights(true)
        // Configure the notification channel.
        serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
        notificationManager.createNotificationChannel(serviceChannel)
    }

    @Synchronized
    fun showNotification(stream: Stream?) {
        Log.d(TAG, "showNotification")
        if (service == null) {
            Log.e(TAG, "Service or stream is null...Abort show notification")
            return
        }
        try {
            this.stream = stream
            // The builder runs only once; later calls reuse the same manager.
            if (playerNotificationManager == null) {
                initNotification()
            }
            // The token is bound and the session is marked active only when both the session and
            // its token exist.
            service.session?.sessionToken?.let {
                playerNotificationManager?.setMediaSessionToken(it)
                service.session?.isActive = true
            }

          // With a null stream, only the token binding happens and the notification is not
          // refreshed.
          stream?.let {
              // Fetch the image if we have a URL
              val imageUrl = ChannelsManager.getInstance().getImageForStream(stream)
              // Artwork is fetched only while bitmap is still null and the URL is non-empty.
              // Otherwise the notification is refreshed at once with whatever bitmap is held.
              if (bitmap == null && !TextUtils.isEmpty(imageUrl)) {
                  GlideManager.getGlideAsBitmap(service, imageUrl)
                      .into(ShowNotificationTarget(stream, this))
              } else {
                  updateNotification()
              }
          }

        } catch (e: Exception) {
            // Failures are logged and swallowed, including a ClassCastException from the service
            // casts in initNotification.
            Log.e(TAG, "Could not show notification", e)
        }
    }

    private fun initNotification() {
        // The service is cast to both MediaDescriptionAdapter and NotificationListener, so
        // ExoPlayerService must implement both interfaces.
        playerNotificationManager =
            PlayerNotificationManager
                .Builder(
                    service!!,
                    NOTIFICATION_ID,
                    ApplicationManager.getInstance().mediaChannelId
                )
                .setChannelImportance(NotificationManager.IMPORTANCE_LOW)
                .setMediaDescriptionAdapter(service as PlayerNotificationManager.MediaDescriptionAdapter)
                .setNotificationListener(service as PlayerNotificationManager.NotificationListener)
                .setCustomActionReceiver(
                    object: PlayerNotificationManager.CustomActionReceiver {
                        override fun createCustomActions(
                            context: Context,
                            instanceId: Int
                        ): Map<String, NotificationCompat.Action> {
                            // Builds a PendingIntent that delivers an ACTION_STOP media-button
                            // event through MediaButtonReceiver.
                            val intent = MediaButtonReceiver.buildMediaButtonPendingIntent(
                                context,
                                PlaybackStateCompat.ACTION_STOP
                            )
                            return mapOf(
                                "stop" to NotificationCompat.Action(
                                    R.drawable.uamp_ic_stop_white_24dp,
                                    context.getString(R.string.an_cancel),
                                    intent
                                )
                            )
                        }

                        // The key returned here must match the "stop" key in the map from
                        // createCustomActions, or no button appears.
                        override fun getCustomActions(player: Player): List<String> {
                            return listOf("stop")
                        }

                        override fun onCustomAction(
                            player: Player,
                            action: String,
                            intent: Intent
                        ) {
                            // The flag is set before stop() so that any PAUSED event triggered by
                            // the stop already sees it.
                            if ("stop".equals(action)) {
                                Log.d(TAG, "onCustomAction Stop")
                                stoppedByUser = true
                                service?.session?.controller?.transportControls?.stop()
                            }
                        }
                    }
                )
                .build()
        // Only play/pause stays among the built-in controls. The built-in stop is off because stop
        // comes from the custom action.
        playerNotificationManager?.setPriority(NotificationCompat.PRIORITY_MIN)
        playerNotificationManager?.setUseRewindAction(false)
        playerNotificationManager?.setUseFastForwardAction(false)
        playerNotificationManager?.setUsePreviousAction(false)
        playerNotificationManager?.setUsePlayPauseActions(true)
        playerNotificationManager?.setUseNextAction(false)
        playerNotificationManager?.setColorized(true)
        playerNotificationManager?.setColor(service!!.resources.getColor(R.color.an_player_color))
        playerNotificationManager?.setUseStopAction(false)
        playerNotificationManager?.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
    }


    fun updateNotification()
    {

        // Attaching the player is what makes the manager post or refresh its notification. It is
        // set again on every update because dismissNotification detaches it.
        playerNotificationManager?.setPlayer(service?.exoPlayer)
        playerNotificationManager?.invalidate()
    }

    @Synchronized
    fun dismissNotification() {
        try {
            Log.d(TAG, "dismissNotification")
            // Deactivates the session, removes the foreground notification and detaches the
            // player. Safe calls make each step a no-op when its target is absent.
            service?.session?.isActive = false
            service?.stopForeground(true)
            playerNotificationManager?.setPlayer(null)
        } catch (ex: Throwable) {
            Log.e(TAG, "dismissNotification", ex)
        }
    }

    /**
     * Only unsubscribes from entry events; it does not dismiss the notification.
     */
    fun clean() {
        if (subscriptionEvent != null) {
            subscriptionEvent!!.unsubscribe()
            subscriptionEvent = null
        }
    }

    companion object {
        private val TAG = MediaPlayerNotificationManager::class.java.simpleName
        /**
         * Id passed to the PlayerNotificationManager builder.
         */
        const val NOTIFICATION_ID = 1

        @JvmField
        var instance: MediaPlayerNotificationManager? = null

        @JvmStatic
        fun init(context: ExoPlayerService) {
            if (instance != null) {
                instance!!.clean()
            }
            // The old instance was cleaned first, so only the newest instance listens for events.
            instance = MediaPlayerNotificationManager(context)
        }
    }

}
