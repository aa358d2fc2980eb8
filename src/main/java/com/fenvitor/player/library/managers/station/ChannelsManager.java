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
    private static ChannelsManager instance;

    public static synchronized ChannelsManager getInstance() {
        if (instance == null) {
            instance = new ChannelsManager();
        }
        return instance;
    }

    /** The channels of a station, or null if there is no such station. */
    public List<Channel> getChannels(String stationId) {
        Station station = StationManager.getInstance().getStation(stationId);
        return station == null ? null : station.getChannels();
    }

    /** The channel with this id in any station, or null. */
    public Channel getChannel(String channelId) {
        Station station = StationManager.getInstance().getStationForChannel(channelId);
        if (station != null) {
            for (Channel channel : station.getChannels()) {
                if (channel.getId().equals(channelId)) {
                    return channel;
                }
            }
        }
        return null;
    }

    /** The stream's image, else its channel's image. */
    public String getImageForStream(Stream stream) {
        return TextUtils.isEmpty(stream.getImage()) ? stream.getChannel().getImage() : stream.getImage();
    }
}
