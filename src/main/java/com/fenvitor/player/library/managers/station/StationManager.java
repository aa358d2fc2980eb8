package com.fenvitor.player.library.managers.station;

import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up stations in the loaded application config.
 */
public class StationManager {
    private static StationManager instance;

    public static synchronized StationManager getInstance() {
        if (instance == null) {
            instance = new StationManager();
        }
        return instance;
    }

    /** The config's stations, or an empty list before it is loaded. */
    public List<Station> getStations() {
        List<Station> stations = ApplicationManager.getInstance().getApplicationStations();
        return stations == null ? new ArrayList<>() : stations;
    }

    /** The station with this id, or null. */
    public Station getStation(String id) {
        for (Station station : getStations()) {
            if (station.getId().equals(id)) {
                return station;
            }
        }
        return null;
    }

    /** The station that lists a channel with this id, or null. */
    public Station getStationForChannel(String channelId) {
        for (Station station : getStations()) {
            for (Channel channel : station.getChannels()) {
                if (channel.getId().equals(channelId)) {
                    return station;
                }
            }
        }
        return null;
    }
}
