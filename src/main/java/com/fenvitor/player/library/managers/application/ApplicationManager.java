package com.fenvitor.player.library.managers.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.playerlibrary.model.Application;
import com.fenvitor.playerlibrary.model.Station;

import java.util.List;

/**
 * Holds the application context and the loaded application config.
 */
public class ApplicationManager {
    private static final String TAG = "ApplicationManager";

    private static final String KEY_LAST_STATION_ID = "last_station_id";
    private static final String MEDIA_CHANNEL_ID = "media_playback";

    private static ApplicationManager instance;

    private Context context;
    private volatile Application application;

    private ApplicationManager() {
    }

    /**
     * Never null.
     */
    public static synchronized ApplicationManager getInstance() {
        if (instance == null) {
            instance = new ApplicationManager();
        }
        return instance;
    }

    /**
     * Keeps the application context of the given context.
     */
    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    /**
     * Null before init.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Null until the config is loaded.
     */
    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * The config's stations, or null before it is loaded.
     */
    public List<Station> getApplicationStations() {
        Application app = application;
        return app == null ? null : app.getStations();
    }

    public String getDefaultStationId() {
        Application app = application;
        return app == null ? null : app.getDefaultStationId();
    }

    public String getAppRateUrl() {
        Application app = application;
        return app == null ? null : app.getRateAppUrl();
    }

    /**
     * The app id the config is loaded for (resource cfg_app_id).
     */
    public String getAppId() {
        return context == null ? null : context.getString(R.string.cfg_app_id);
    }

    /**
     * The notification channel id for playback notifications.
     */
    public String getMediaChannelId() {
        return MEDIA_CHANNEL_ID;
    }

    /**
     * The id of the station opened last, kept across launches; null if none or before init.
     */
    public static String getLastStationId() {
        SharedPreferences prefs = getPreferences();
        return prefs == null ? null : prefs.getString(KEY_LAST_STATION_ID, null);
    }

    /**
     * Stores the id of the station just opened.
     */
    public static void setLastStationId(String stationId) {
        SharedPreferences prefs = getPreferences();
        if (prefs == null) {
            Log.w(TAG, "setLastStationId before init");
            return;
        }
        prefs.edit().putString(KEY_LAST_STATION_ID, stationId).apply();
    }

    private static SharedPreferences getPreferences() {
        Context context = getInstance().getContext();
        return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
    }
}
