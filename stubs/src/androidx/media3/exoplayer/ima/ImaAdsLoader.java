// Stand-in (not the real library) for androidx.media3.exoplayer.ima.ImaAdsLoader of media3's
// exoplayer-ima module, which the registries here do not serve. It is an AdsLoader that inserts no
// ads: the content plays as it is. Only the members the app calls, plus the AdsLoader interface.
package androidx.media3.exoplayer.ima;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;

import com.google.ads.interactivemedia.v3.api.AdEvent;

import java.io.IOException;

/**
 * An {@link AdsLoader} with no ad server behind it. When an AdsMediaSource starts it, it reports an
 * ad playback state without ad groups, so the media source publishes the content timeline unchanged.
 */
public final class ImaAdsLoader implements AdsLoader {

    private static final String TAG = "ImaAdsLoader";

    /** Builds an {@link ImaAdsLoader}. */
    public static final class Builder {
        @Nullable private AdEvent.AdEventListener adEventListener;

        /** The context is not needed: no ad SDK is loaded. */
        public Builder(Context context) {
        }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(adEventListener);
        }
    }

    @Nullable private final AdEvent.AdEventListener adEventListener;
    @Nullable private Player player;
    private boolean released;

    private ImaAdsLoader(@Nullable AdEvent.AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    @Nullable
    public Player getPlayer() {
        return player;
    }

    /** For tests: hands an ad event to the listener given to the builder, as the IMA SDK would. */
    public void dispatchAdEventForTest(AdEvent adEvent) {
        if (adEventListener != null) {
            adEventListener.onAdEvent(adEvent);
        }
    }

    @Override
    public void setPlayer(@Nullable Player player) {
        this.player = player;
    }

    @Override
    public void release() {
        Log.d(TAG, "release");
        player = null;
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
        // Any content type plays: no ads are inserted.
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
            AdViewProvider adViewProvider, EventListener eventListener) {
        Log.d(TAG, "start: no ads are inserted");
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
        Log.d(TAG, "stop");
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
        // There are no ads to prepare.
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
            IOException exception) {
        Log.w(TAG, "ad " + adGroupIndex + "/" + adIndexInAdGroup + " failed to prepare", exception);
    }
}
