package com.fenvitor.player.library.managers.analytics;

import android.util.Log;

import com.fenvitor.playerlibrary.model.Station;

/**
 * App analytics. The analytics service itself is not part of this build: each event is logged
 * (Log.i) with its parameters.
 */
public class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";

    public enum ScreenName {
        splash, programs_list, about, licenses
    }

    private static AnalyticsManager instance;

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void trackScreenView(ScreenName screenName) {
        Log.i(TAG, "event screen_view screen_name=" + screenName);
    }

    /** A deep link opened; the station is null when the link names no known station. */
    public void trackDeepLinkAction(Station station, String streamId) {
        Log.i(TAG, "event deep_link " + station(station) + " stream_id=" + streamId);
    }

    public void trackProgramsListScreenView(Station station, String contentType) {
        Log.i(TAG, "event screen_view screen_name=" + ScreenName.programs_list + " " + station(station)
                + " content_type=" + contentType);
    }

    public void trackAboutScreenView() {
        trackScreenView(ScreenName.about);
    }

    public void trackLicensesScreenView() {
        trackScreenView(ScreenName.licenses);
    }

    private static String station(Station station) {
        return station == null ? "station_id=null" : "station_id=" + station.getId() + " station_name=" + station.getName();
    }
}
