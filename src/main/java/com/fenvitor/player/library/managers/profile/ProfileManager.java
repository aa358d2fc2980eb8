package com.fenvitor.player.library.managers.profile;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvitor.player.library.managers.RetrofitUtils;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.playerlibrary.model.StreamToken;

import java.util.UUID;

import rx.Observable;

/**
 * The listener's id and the stream tokens issued for it.
 */
public class ProfileManager {
    private static final String KEY_ADVERTISER_ID = "profile_advertiser_id";

    private static ProfileManager instance;

    public static synchronized ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    /** A random id made on the first ask and kept in the default SharedPreferences. */
    public synchronized String getAdvertiserId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationManager.getInstance().getContext());
        if (!prefs.contains(KEY_ADVERTISER_ID)) {
            prefs.edit().putString(KEY_ADVERTISER_ID, UUID.randomUUID().toString()).apply();
        }
        return prefs.getString(KEY_ADVERTISER_ID, null);
    }

    /** The backend's token for a stream that needs auth; the request runs on subscription. */
    public Observable<StreamToken> getStreamTokenObservable(String streamId) {
        return RetrofitUtils.getInstance().getBackendApi().getStreamToken(streamId);
    }
}
