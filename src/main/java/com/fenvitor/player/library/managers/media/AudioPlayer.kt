/*
 * Plays one Stream through ExoPlayer, shows ICY stream titles or an ad label as track data, and
 * can capture live audio to a WAV file. The constructor builds the player and calls onPlayPrepare,
 * which resolves the URL, first fetching a stream token when the entry needs auth, then sets the
 * media item, prepares it and starts playback. play, pause, stop, seek and destroy post their
 * player work to handler rather than calling the player directly. Player callbacks keep
 * playbackState current and turn isPlaying changes into the base class's start, stop, pause, end
 * and error calls. The isStopped and isFirstTry flags decide these outcomes and allow one
 * re-prepare after an error before it is reported.
 */
package com.fenvitor.player.library.managers.media

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.widget.LinearLayout

import androidx.media3.common.MediaItem
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.FileDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.DefaultHlsDataSourceFactory
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSourceFactory
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.metadata.icy.IcyHeaders
import androidx.media3.extractor.metadata.icy.IcyInfo

import com.fenvitor.player.library.R
import com.fenvitor.player.library.managers.RetrofitUtils
import com.fenvitor.player.library.managers.StringsManager
import com.fenvitor.player.library.managers.application.ApplicationManager
import com.fenvitor.player.library.managers.entry.RecordingsManager
import com.fenvitor.player.library.managers.media.icyokhttp.PlayerCallback
import com.fenvitor.player.library.managers.profile.ProfileManager
import com.fenvitor.player.library.managers.station.StationManager
import com.fenvitor.player.library.ui.engine.Utils
import com.fenvitor.player.library.ui.engine.isHls
import com.fenvitor.player.library.ui.engine.isHttpUrl
import com.fenvitor.playerlibrary.model.Stream
import com.fenvitor.playerlibrary.model.StreamToken
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.common.collect.ImmutableListMultimap

import java.io.BufferedOutputStream
import java.util.HashMap
import java.util.UUID

import kotlin.text.Regex
import kotlin.text.RegexOption

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AudioPlayer(
    private val context: Context,
    entry: Stream
) :
    EntryPlayer(context, entry), Player.Listener,
    PlayerCallback, AdEvent.AdEventListener {

    /**
     * Set true on CONTENT_PAUSE_REQUESTED and false on CONTENT_RESUME_REQUESTED or
     * ALL_ADS_COMPLETED.
     */
    private var adPlaying: Boolean = false
    /**
     * Null until initPlayer builds it; onDestroy releases the player but keeps this reference.
     */
    var exoPlayer: ExoPlayer? = null
    private var adsLoader: ImaAdsLoader? = null

    /**
     * Set by stop, onDestroy and an error that is not retried, and cleared only by play; while
     * true, onIsPlayingChanged(false) reports a stop instead of a pause.
     */
    var isStopped = false
    /**
     * Reset only by play, so after one error-driven re-prepare, any later error is reported
     * without another retry until play is called again.
     */
    var isFirstTry = true
    /**
     * Written only by updateMetadata and restored after ALL_ADS_COMPLETED so the advertisement
     * label is replaced.
     */
    private var lastTrackData: TrackData? = null
    /**
     * Pending token request, cancelled before a new one starts and in onDestroy.
     */
    private var fetchTokenSubscription: Subscription? = null

    private var recordingOutputStream: BufferedOutputStream? = null

    /**
     * Wall-clock milliseconds at recording start, or 0 when not recording; getProgress derives
     * elapsed seconds from it.
     */
    private var recordingStart = 0L

    /**
     * Cached by onPlaybackStateChanged; play reads it to rewind an ended item, and
     * onIsPlayingChanged reads it to tell an end from a pause.
     */
    private var playbackState = Player.STATE_IDLE

    /**
     * The same instance goes to RecordingRenderersFactory when recording is enabled and is opened
     * and closed by startRecording and stopRecording.
     */
    private val pcmRecorder: PcmWavRecorder = PcmWavRecorder()
    private var currentRecordingPath: String? = null

    init {
        initPlayer(context)
    }

    fun getLastTrackData(): TrackData? {
        return lastTrackData
    }

    fun isAdPlaying(): Boolean {
        return adPlaying
    }

    fun initPlayer(context: Context) {
        Log.d(TAG, "initPlayer")
        // The ads loader is built before the source factory because the local ad insertion lambda
        // returns this field.
        adsLoader =
            ImaAdsLoader.Builder(context)
                .setAdEventListener(this).build()
        // With time prioritized, the buffer keeps loading until its duration thresholds are met
        // even when its byte target is reached.
        val loadControl = DefaultLoadControl.Builder().setPrioritizeTimeOverSizeThresholds(true).build()

        val cmcdConfigurationFactory: CmcdConfiguration.Factory = object : CmcdConfiguration.Factory {
            override fun createCmcdConfiguration(mediaItem: MediaItem): CmcdConfiguration {
                // Request config sends the application's stream query params as CMCD custom data
                val requestConfig = object : CmcdConfiguration.RequestConfig {
                    override fun getCustomData(): ImmutableListMultimap<String, String> {
                        return this@AudioPlayer.queryParams
                    }
                }
                // Random ids are made each time the factory is asked for a configuration, so every
                // media item gets its own CMCD content and session ids.
                val contentId: String = UUID.randomUUID().toString()
                val sessionId: String = UUID.randomUUID().toString()
                // MODE_QUERY_PARAMETER sends the CMCD data as a query parameter on each request
                // rather than as headers.
                return CmcdConfiguration(contentId, sessionId, requestConfig, CmcdConfiguration.MODE_QUERY_PARAMETER)
            }
        }

        // HLS entries get a plain HTTP factory without the default request headers, CMCD or local
        // ad insertion that other entries get.
        val mediaSourceFactory: MediaSourceFactory = if (isHls(entry)) {
            val dataSourceFactory = DefaultHttpDataSource.Factory()
                .setUserAgent(RetrofitUtils.getInstance().userAgent)
                .setAllowCrossProtocolRedirects(true)
            HlsMediaSource.Factory(DefaultHlsDataSourceFactory(dataSourceFactory))
        } else {
            // Non-HTTP URLs, such as local files, are read with FileDataSource.
            val dataSourceFactory = if (isHttpUrl(url)) {
                val factory = DefaultHttpDataSource.Factory()
                    .setUserAgent(RetrofitUtils.getInstance().userAgent)
                    .setAllowCrossProtocolRedirects(true)
                factory.setDefaultRequestProperties(defaultRequestProperties)
                factory
            } else {
                FileDataSource.Factory()
            }
            DefaultMediaSourceFactory(
                dataSourceFactory,
                DefaultExtractorsFactory()
                    .setConstantBitrateSeekingEnabled(!entry.live!!)
                    .setConstantBitrateSeekingAlwaysEnabled(!entry.live!!))
                .setCmcdConfigurationFactory(cmcdConfigurationFactory)
                .setLocalAdInsertionComponents({ adsLoader }) { LinearLayout(context) }
        }

        val builder = ExoPlayer.Builder(context)
            .setMediaSourceFactory(mediaSourceFactory)
            .setLoadControl(loadControl)

        // @formatter:off
        if (context.resources.getBoolean(R.bool.cfg_enable_audio_recording)) {
            // Audio goes through the recording renderers only when the resource flag is true;
            // otherwise the player uses its default renderers.
            builder.setRenderersFactory(
                RecordingRenderersFactory(context, pcmRecorder)
            )
        }
        // @formatter:on

        exoPlayer = builder.build()

        // The ads loader is given the player before onPlayPrepare prepares the first media item.
        adsLoader?.setPlayer(exoPlayer)

        // The listener is added before preparing so the first state and error callbacks reach this
        // class.
        exoPlayer?.addListener(this)

        onPlayPrepare()
    }


    /**
     * Rebuilt on each read but read only in initPlayer, so a later change to advertiserId does not
     * reach requests. Icy-MetaData 1 asks Shoutcast-style servers to interleave ICY titles in the
     * stream.
     */
    val defaultRequestProperties: Map<String, String>
        get() {
            val defaultRequestProperties: MutableMap<String, String> = HashMap()
            val listenerId = ProfileManager.getInstance().advertiserId
            if (listenerId != null) {
                defaultRequestProperties["X-Listener-Id"] = listenerId
            }
            defaultRequestProperties["Icy-MetaData"] = "1"

            return defaultRequestProperties
        }

    /**
     * Rebuilt on each read from the application's streamQueryParams; it is empty when there is no
     * application or no params, and repeated keys are kept.
     */
    val queryParams: ImmutableListMultimap<String, String>
        get() {
            val queryBuilder = ImmutableListMultimap.builder<String, String>()
            val application = ApplicationManager.getInstance().application
            val queryParams =
                if (application != null) application.streamQueryParams else null
            if (queryParams != null) {
                for ((first, second) in queryParams) {
                    queryBuilder.put(first, second)
                }
            }
            return queryBuilder.build()
        }

    @Synchronized
    override fun play() {
        Log.d(TAG, "play $isStopped $isFirstTry")
        // The flags are reset at once, not in the posted block, so a retry budget is restored
        // before any pending error handling runs.
        isStopped = false
        isFirstTry = true
        handler.post {
            // An item that has already ended is rewound to the start before playback resumes.
            if (playbackState == Player.STATE_ENDED) {
                exoPlayer?.seekTo(0)
            }
            exoPlayer?.playWhenReady = true
        }
    }

    @Synchronized
    override fun pause() {
        Log.d(TAG, "pause $isStopped $isFirstTry")
        // isStopped is left unchanged, so the following onIsPlayingChanged(false) reports a pause.
        handler.post { exoPlayer?.playWhenReady = false }
    }

    /**
     * isStopped is set before the posted stop runs, so the following onIsPlayingChanged(false)
     * reports a stop instead of a pause. A player that was not playing reports it here.
     */
    override fun stop() {
        Log.d(TAG, "stop $isStopped $isFirstTry")
        isStopped = true
        handler.post {
            val wasPlaying = exoPlayer?.isPlaying == true
            exoPlayer?.playWhenReady = false
            exoPlayer?.stop()
            if (!wasPlaying) onPlayStop()
        }
    }

    /**
     * lastPosition comes from the base class; finishPrepare treats it as seconds when resuming.
     */
    override fun getLastPlayPosition(): Long {
        return lastPosition
    }

    @Synchronized
    override fun seekToPosition(position: Int) {
        Log.d(TAG, "seekToPosition $position")
        handler.post {
            // The position is in seconds and the player takes milliseconds, so 90 becomes 90000.
            exoPlayer?.seekTo(position.toLong() * 1000)
        }
    }

    override fun onDestroy() {
        // isStopped is set before the posted release so that a late isPlaying change reports a
        // stop.
        isStopped = true
        Log.d(TAG, "onDestroy $isStopped $isFirstTry")
        handler.post {
            exoPlayer?.playWhenReady = false
            exoPlayer?.stop()
            exoPlayer?.release()
            adsLoader?.release()
            // noStopOnDestroy comes from the base class and suppresses the stop callback.
            if (!noStopOnDestroy) {
                onPlayStop()
            }
        }

        // The token request is cancelled immediately rather than in the posted block.
        if (fetchTokenSubscription != null) {
            fetchTokenSubscription!!.unsubscribe()
        }
    }

    /**
     * Live entries wait 1000 ms before deciding, and other entries decide at once. The first error
     * re-prepares; an error after that marks the player stopped and reports onPlayError. For
     * example, a live stream that drops is prepared again after one second, and a second failure
     * without a play() call in between is reported.
     */
    override fun onPlayerError(error: PlaybackException) {
        Log.d(TAG, "onPlayerError $error $isStopped $isFirstTry")
        error.printStackTrace()
        handler.post {

            if (entry.live) {
                handler.postDelayed( {
                    // isStopped is read when the delay ends, so a stop during that second leads to
                    // an error report instead of a retry.
                    if (!isStopped && isFirstTry)
                    {
                        isFirstTry = false
                        Log.d(TAG, "Retry again after error")
                        onPlayPrepare()
                    } else
                    {
                        isStopped = true
                        onPlayError()
                    }
                }, 1000)
            } else {
                if (isFirstTry) {
                    isFirstTry = false
                    onPlayPrepare()
                } else {
                    isStopped = true
                    onPlayError()
                }
            }
        }
    }

    override fun onPlayerErrorChanged(error: PlaybackException?) {
        super.onPlayerErrorChanged(error)
        Log.v(TAG, "onPlayerErrorChanged ${error?.errorCodeName}")
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        Log.d(
            TAG,
            "onPlayerStateChanged $playbackState $playbackState"
        )
        super.onPlaybackStateChanged(playbackState)
        // The cached state is read later by play and onIsPlayingChanged.
        this.playbackState = playbackState
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        Log.d(
            TAG,
            "onPlayerStateChanged $playWhenReady $reason"
        )

        if (isStopped) {
            return
        }
        // While stopped, state changes from playWhenReady are not recorded. The second argument is
        // the change's reason, so the state is read from the player.
        this.playbackState = exoPlayer?.playbackState ?: this.playbackState
    }

    /**
     * Only a non-empty StreamTitle is forwarded, and lastTrackData is not changed here.
     */
    override fun playerMetadata(key: String?, value: String?) {
        Log.d(TAG, "playerMedatada $key $value")
        if ("StreamTitle" == key && !TextUtils.isEmpty(value)) {
            Log.d(TAG, "update metadata")
            PlayerManager.getInstance()
                .updateTrackData(
                    TrackDataEvent(
                        entry,
                        TrackData(value!!)
                    )
                )
        }
    }

    override fun onMetadata(metadata: Metadata) {
        super.onMetadata(metadata)
        // Every metadata event updates track data, even one without an IcyInfo, so
        // updateMetadata's fallbacks apply.
        updateMetadata(getMetadataString(metadata))
    }

    private fun getMetadataString(metadata: Metadata): String {
        var displayString = ""
        for (i in 0 until metadata.length()) {
            val metadataEntry = metadata[i]
            if (metadataEntry is IcyInfo) {
                // When several IcyInfo entries arrive, the last one wins. The result is empty if
                // none is present or the last one has no title.
                displayString = metadataEntry.title ?: ""
            } else if (metadataEntry is IcyHeaders) {
                Log.i(TAG, "icyHeaders:" + metadataEntry.name + " - " + metadataEntry.genre)
            } else {
                Log.w(TAG,"Unsupported metadata received (type = ${metadataEntry.javaClass.simpleName})")
            }
        }
        return displayString
    }

    /**
     * Falls back in turn from the given text to the current item's artist, then the entry name,
     * then the channel name, then an empty string. For example, a stream without ICY titles or
     * artist shows the entry name.
     */
    private fun updateMetadata(metadata: String = "") {
        var metadata = metadata
        if (metadata.isEmpty()) {
            metadata =
                (exoPlayer?.currentMediaItem?.mediaMetadata?.artist ?: "").toString()
        }
        if (metadata.isEmpty()) {
            metadata = entry?.name ?: entry?.channel?.name ?: ""
        }
        // Stored before publishing so that ALL_ADS_COMPLETED can restore it.
        lastTrackData = TrackData(metadata)
        PlayerManager.getInstance().updateTrackData(TrackDataEvent(entry, TrackData(metadata)))
    }

    override fun getLastPosition(): Long {
        // Converts milliseconds to seconds, so 125400 becomes 125.
        return exoPlayer?.currentPosition!! / 1000
    }

    /**
     * Used for the first start and for error retries; the base step runs before the player is
     * reloaded.
     */
    override fun onPlayPrepare() {
        super.onPlayPrepare()

        restartPlayer()
    }

    override fun getProgress(): Long {
        // Each progress poll also reports elapsed recording seconds while recordingStart is
        // non-zero.
        if (recordingStart > 0) RecordingsManager.getInstance().recordingStatusObservable.onNext(
            RecordingsManager.PersonalRecordingStatus.newProgress(((System.currentTimeMillis() - recordingStart) / 1000).toInt())
        )

        // Unlike getLastPosition, this returns milliseconds.
        return exoPlayer?.currentPosition!!
    }

    /**
     * A URL that okhttp cannot parse as HTTP is prepared as-is without query params. An entry
     * needing auth waits for a token, and any other HTTP URL is prepared at once.
     */
    private fun restartPlayer() {
        val streamUri: Uri = Uri.parse(url)
        val httpUrl: HttpUrl? = streamUri.toString().toHttpUrlOrNull()
        if (httpUrl == null) {
            finishPrepare(streamUri, false)
        } else if (entry.needsAuth) {
            Log.d(TAG, "get stream token")
            // An earlier token request is cancelled so only the latest result prepares the player.
            if (fetchTokenSubscription != null) {
                fetchTokenSubscription!!.unsubscribe()
                fetchTokenSubscription = null
            }
            fetchTokenSubscription = ProfileManager.getInstance().getStreamTokenObservable(
                entry.id).subscribeOn(
                Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                { t: StreamToken? ->
                    val uri = if (t == Uri.EMPTY) {
                        streamUri
                    } else {
                        // The token's name and value are appended as one query parameter.
                        streamUri.buildUpon().appendQueryParameter(t?.name, t?.value).build()
                    }
                    finishPrepare(uri, true)
                }, { t: Throwable? ->
                    Log.e(TAG,"Could not handle stream token for entry:" + entry.id, t)
                    // A token failure is reported directly and does not use the isFirstTry retry.
                    onPlayError()
                }
            )
        } else {
            finishPrepare(streamUri, true)
        }
    }

    /**
     * HTTP URIs get the application's stream query params merged in by
     * Utils.buildHttpUrlWithParams. Any exception during setup is logged and reported as
     * onPlayError.
     */
    private fun finishPrepare(uri: Uri, isHttp: Boolean) {
        try {
            val mediaItemBuilder = MediaItem.Builder()
            if (isHttp) {

                mediaItemBuilder.setUri(Utils.buildHttpUrlWithParams(
                    uri.toString(),
                    ApplicationManager.getInstance().application.streamQueryParams
                )?.toString())
            } else {
                mediaItemBuilder.setUri(uri)
            }
            exoPlayer?.setMediaItem(mediaItemBuilder.build())
            exoPlayer?.prepare()
            // Playback starts as soon as the item is prepared; no separate play call is needed.
            exoPlayer?.playWhenReady = true

            // On-demand entries resume from lastPosition, taken as seconds, and a value of 0
            // starts from the beginning.
            if (!entry.live) {
                var position = lastPosition
                Log.d(TAG, "lastPosition=$position")
                if (position != 0L) {
                    Log.d(TAG, "seek")
                    exoPlayer?.seekTo(position * 1000)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            onPlayError()
        }
    }


    override fun onIsPlayingChanged(isPlaying: Boolean) {
        Log.v(TAG, "onIsPlayingChanged,$isPlaying,$playbackState")
        super.onIsPlayingChanged(isPlaying)
        if (isPlaying) {
            onPlayStart()
        } else {
            // When playback stops, stop beats the other cases. An ended live stream counts as an
            // error. An on-demand item that ended more than 10 below its duration is also an
            // error: with duration 300 and lastPosition 285, 295 is less than 300, giving an
            // error, while at 292, 302 is not less, so it ends normally.
            if (isStopped) {
                onPlayStop()
            } else if (playbackState == Player.STATE_ENDED) {
                if (entry.live) {
                    onPlayError()
                } else {
                    if (lastPosition + 10 < entry.duration!!) {
                        onPlayError()
                    } else {
                        onPlayEnd()
                    }
                }
            } else {
                onPlayPause()
            }
        }
    }

    /**
     * While an ad plays, the track title is replaced by the localized advertisement string. A
     * content resume only clears the flag; the title is restored only when all ads complete and a
     * last title exists.
     */
    override fun onAdEvent(adEvent: AdEvent) {
        Log.v(TAG, "onAdEvent ${adEvent.type},${adEvent}")
        val type = adEvent.type
        if (type === AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED) {
            adPlaying = true
            PlayerManager.getInstance().updateTrackData(
                TrackDataEvent(
                entry, TrackData(
                StringsManager.getInstance().getString(R.string.an_advertisement)
                    )
                )
            )
        } else if (type === AdEvent.AdEventType.CONTENT_RESUME_REQUESTED) {
            adPlaying = false
        } else if (type === AdEvent.AdEventType.ALL_ADS_COMPLETED) {
            adPlaying = false
            if (lastTrackData != null) {
                PlayerManager.getInstance().updateTrackData(TrackDataEvent(entry, lastTrackData!!))
            }
        }
    }

    override fun startRecording() {
        super.startRecording()
        Log.d(TAG, "startRecording")
        // Recording starts only for a live entry that is not stopped and whose player is set to
        // play.
        if (!isStopped && exoPlayer != null && exoPlayer!!.playWhenReady && entry.live) {
            try {
                currentRecordingPath =
                    RecordingsManager.getInstance().getPathForPersonalRecording(entry)
                // A trailing mp3, aac or opus extension, in any case, becomes .wav, so "show.MP3"
                // becomes "show.wav"; other paths are kept as given.
                currentRecordingPath = currentRecordingPath?.replace(
                    Regex("\\.(mp3|aac|opus)$", RegexOption.IGNORE_CASE), ".wav"
                )
                currentRecordingPath?.let {
                    pcmRecorder.start(it)
                }

                // If the recorder throws, neither recordingStart nor the start status is set.
                recordingStart = System.currentTimeMillis()
                RecordingsManager.getInstance().recordingStatusObservable.onNext(
                    RecordingsManager.PersonalRecordingStatus.newStart()
                )

            } catch (e: Exception) {
                Log.e(TAG,"error starting pcm recorder", e)
            }
        }
    }

    override fun stopRecording() {
        super.stopRecording()
        Log.d(TAG, "stopRecording")

        // Nothing happens unless the recorder is active. A failure while stopping is logged, but
        // the timer is still cleared and the stop status published.
        if (pcmRecorder.isActive) {
            try {
                pcmRecorder.stop()
            } catch (e: Exception) {
                Log.e(TAG,"error stopping pcm recorder", e)
            }

            recordingStart = 0

            RecordingsManager.getInstance().recordingStatusObservable.onNext(
                RecordingsManager.PersonalRecordingStatus.newStop()
            )
            // The recordings list is refreshed for the station that owns the entry's channel.
            RecordingsManager.getInstance().updateRecordingsObservable(
                StationManager.getInstance().getStationForChannel(
                    entry.channel!!.id
                ).id
            )

            currentRecordingPath = null
        }
    }
}
