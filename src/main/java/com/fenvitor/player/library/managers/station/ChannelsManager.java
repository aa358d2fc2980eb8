package com.fenvitor.player.library.managers.station;

import android.text.TextUtils;

import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.List;

/**
 * Looks up channels of the loaded stations.
 */
public class ChannelsManager {
    private static final String TAG = "ChannelsManager";

    private static ChannelsManager instance;

    private ChannelsManager() {
    }

    public static synchronized ChannelsManager getInstance() {
        if (instance == null) {
            instance = new ChannelsManager();
        }
        return instance;
    }

    /**
     * The channels of a station, or null if there is no such station.
     */
    public List<Channel> getChannels(String stationId) {
        Station station = StationManager.getInstance().getStation(stationId);
        return station == null ? null : station.getChannels();
    }

    /**
     * The channel with this id in any station, or null.
     */
    public Channel getChannel(String channelId) {
        if (channelId == null) {
            return null;
        }
        for (Station station : StationManager.getInstance().getStations()) {
            if (station == null || station.getChannels() == null) {
                continue;
            }
            for (Channel channel : station.getChannels()) {
                if (channel != null && channelId.equals(channel.getId())) {
                    return channel;
                }
            }
        }
        return null;
    }

    /**
     * The stream's image, else its channel's image, else null.
     */
    public String getImageForStream(Stream stream) {
        if (stream == null) {
            return null;
        }
        if (!TextUtils.isEmpty(stream.getImage())) {
            return stream.getImage();
        }
        Channel channel = stream.getChannel();
        if (channel != null && !TextUtils.isEmpty(channel.getImage())) {
            return channel.getImage();
        }
        return null;
    }
}
