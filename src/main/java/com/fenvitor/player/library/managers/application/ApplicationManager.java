/*
 * A lazily created singleton whose context is set by init and whose config is set once the backend
 * answers. Most getters read straight through to the config and expect it to be loaded. The static
 * helpers store the last opened station in the default SharedPreferences, reached through the
 * singleton's context, so init must run before them and before getAppId.
 */
package com.fenvitor.player.library.managers.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvitor.player.library.R;
import com.fenvitor.playerlibrary.model.Application;
import com.fenvitor.playerlibrary.model.Station;

import java.util.List;

/**
 * Holds the application context and the loaded application config.
 */
public class ApplicationManager {
    private static final String KEY_LAST_STATION_ID = "last_station_id";

    private static ApplicationManager instance;

    private Context context;
    /**
     * volatile makes a reference set on one thread visible to reads on another without locking.
     */
    private volatile Application application;

    public static synchronized ApplicationManager getInstance() {
        if (instance == null) {
            instance = new ApplicationManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the application context is kept, so an Activity passed in is not retained.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** Null until the config is loaded. */
    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /** The config's stations, or null before it is loaded. */
    public List<Station> getApplicationStations() {
        return application == null ? null : application.getStations();
    }

    public String getDefaultStationId() {
        // Unlike getApplicationStations, this and getAppRateUrl dereference the config without a
        // null check, so they may only be called after it is loaded.
        return application.getDefaultStationId();
    }

    public String getAppRateUrl() {
        return application.getRateAppUrl();
    }

    public String getAppId() {
        return context.getString(R.string.cfg_app_id);
    }

    /** The notification channel id for playback notifications. */
    public String getMediaChannelId() {
        return "media_playback";
    }

    /** The id of the station opened last, kept across launches. */
    public static String getLastStationId() {
        // Returns null when no station has ever been stored.
        return preferences().getString(KEY_LAST_STATION_ID, null);
    }

    public static void setLastStationId(String stationId) {
        // apply() writes to disk asynchronously, but the new value is readable at once from the
        // in-memory preferences.
        preferences().edit().putString(KEY_LAST_STATION_ID, stationId).apply();
    }

    private static SharedPreferences preferences() {
        // Needs init to have run, since it builds the preferences from the stored context.
        return PreferenceManager.getDefaultSharedPreferences(getInstance().getContext());
    }
}
