package com.fenvitor.player.library.managers.analytics;

import android.util.Log;

import com.fenvitor.playerlibrary.model.Station;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App analytics. The analytics service itself is not part of this build: each event is logged
 * (Log.i) with its parameters, and nothing else.
 */
public class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";

    public enum ScreenName {
        splash, programs_list, about, licenses
    }

    private static AnalyticsManager instance;

    private AnalyticsManager() {
    }

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void trackScreenView(ScreenName screenName) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("screen_name", screenName == null ? null : screenName.name());
        logEvent("screen_view", params);
    }

    /**
     * A deep link opened; the station may be null when the link names no known station.
     */
    public void trackDeepLinkAction(Station station, String streamId) {
        Map<String, String> params = stationParams(station);
        params.put("stream_id", streamId);
        logEvent("deep_link", params);
    }

    public void trackProgramsListScreenView(Station station, String contentType) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("screen_name", ScreenName.programs_list.name());
        params.putAll(stationParams(station));
        params.put("content_type", contentType);
        logEvent("screen_view", params);
    }

    public void trackAboutScreenView() {
        trackScreenView(ScreenName.about);
    }

    public void trackLicensesScreenView() {
        trackScreenView(ScreenName.licenses);
    }

    private static Map<String, String> stationParams(Station station) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("station_id", station == null ? null : station.getId());
        params.put("station_name", station == null ? null : station.getName());
        return params;
    }

    private static void logEvent(String name, Map<String, String> params) {
        Log.i(TAG, "event " + name + " " + params);
    }
}
