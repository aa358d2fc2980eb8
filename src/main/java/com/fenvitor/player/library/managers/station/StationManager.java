package com.fenvitor.player.library.managers.station;

import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up stations in the loaded application config.
 */
public class StationManager {
    private static final String TAG = "StationManager";

    private static StationManager instance;

    private StationManager() {
    }

    public static synchronized StationManager getInstance() {
        if (instance == null) {
            instance = new StationManager();
        }
        return instance;
    }

    /**
     * The config's stations, or an empty list before it is loaded.
     */
    public List<Station> getStations() {
        List<Station> stations = ApplicationManager.getInstance().getApplicationStations();
        return stations == null ? new ArrayList<>() : stations;
    }

    /**
     * The station with this id, or null.
     */
    public Station getStation(String id) {
        if (id == null) {
            return null;
        }
        for (Station station : getStations()) {
            if (station != null && id.equals(station.getId())) {
                return station;
            }
        }
        return null;
    }

    /**
     * The station that lists a channel with this id, or null. The recordings and downloads channels
     * that RecordingsManager builds belong to their station too.
     */
    public Station getStationForChannel(String channelId) {
        if (channelId == null) {
            return null;
        }
        for (Station station : getStations()) {
            if (station == null || station.getChannels() == null) {
                continue;
            }
            for (Channel channel : station.getChannels()) {
                if (channel != null && channelId.equals(channel.getId())) {
                    return station;
                }
            }
        }
        String stationId = RecordingsManager.getStationIdOfLocalChannel(channelId);
        return stationId == null ? null : getStation(stationId);
    }
}
