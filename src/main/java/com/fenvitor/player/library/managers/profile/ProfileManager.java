package com.fenvitor.player.library.managers.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvitor.player.library.managers.RetrofitUtils;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.playerlibrary.model.StreamToken;

import java.util.UUID;

import rx.Observable;

/**
 * The listener's identity and the stream tokens issued for it.
 */
public class ProfileManager {
    private static final String TAG = "ProfileManager";

    private static final String KEY_ADVERTISER_ID = "profile_advertiser_id";

    private static ProfileManager instance;

    private ProfileManager() {
    }

    public static synchronized ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    /**
     * A random id made on the first ask and kept in the default SharedPreferences; null before
     * ApplicationManager.init.
     */
    public synchronized String getAdvertiserId() {
        Context context = ApplicationManager.getInstance().getContext();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = prefs.getString(KEY_ADVERTISER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ADVERTISER_ID, id).apply();
        }
        return id;
    }

    /**
     * The backend's token for a stream that needs auth. The request runs on subscription.
     */
    public Observable<StreamToken> getStreamTokenObservable(String streamId) {
        return RetrofitUtils.getInstance().getBackendApi().getStreamToken(streamId);
    }
}
