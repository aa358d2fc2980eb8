package com.fenvitor.player.library.ui.engine.views.programs;

import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func2;

/**
 * Channel and stream filters of the programs list. They work on copies of the channels (sharing the
 * streams), so the config's channels are never changed.
 */
public class ProgramsUtils {

  /**
   * Copies of the channels picked by ids (channel or stream ids; null picks all), less the channels
   * and streams named in blackList; a listed stream keeps its channel with just the listed streams.
   */
  public static List<Channel> filterChannels(final List<Channel> channels, final List<String> ids,
                                             final List<String> blackList) {
    return copies(channels, (channel, stream) ->
            (ids == null || ids.contains(channel.getId()) || ids.contains(stream.getId()))
            && (blackList == null || !blackList.contains(channel.getId()) && !blackList.contains(stream.getId())));
  }

  /**
   * In place on a list of copies: keeps the streams of the type (wire value such as "mp3"; null
   * keeps all) and content type ("audio", "video"; else both), then drops the emptied channels.
   */
  public static void filterStreamChannels(final List<Channel> channels, final String type,
                                          final String contentType, final String unused) {
    retain(channels, (channel, stream) -> (type == null || type.equalsIgnoreCase(String.valueOf(stream.getType())))
            && !(isVideoStream(stream) ? "audio" : "video").equalsIgnoreCase(contentType));
  }

  public static List<Channel> filterAudioChannels(final List<Channel> channels) {
    return copies(channels, (channel, stream) -> !isVideoStream(stream));
  }

  public static List<Channel> filterVideoChannels(final List<Channel> channels) {
    return copies(channels, (channel, stream) -> isVideoStream(stream));
  }

  /** In place: unless showSingleEntryTab, drops the channels with one stream or none. */
  public static void filterChannelsBySingleEntries(final List<Channel> channels, final boolean showSingleEntryTab) {
    if (!showSingleEntryTab) {
      retain(channels, (channel, stream) -> channel.getStreams().size() > 1);
    }
  }

  /** Util.isVideo (null is not a video). */
  public static boolean isVideoStream(final Stream stream) {
    return Util.isVideo(stream);
  }

  private static void retain(final List<Channel> channels, final Func2<Channel, Stream, Boolean> keep) {
    final List<Channel> kept = copies(channels, keep);
    channels.clear();
    channels.addAll(kept);
  }

  /** Copies of the channels holding just the streams kept; the channels left empty are dropped. */
  private static List<Channel> copies(final List<Channel> channels, final Func2<Channel, Stream, Boolean> keep) {
    final List<Channel> result = new ArrayList<>();
    for (final Channel channel : channels) {
      final List<Stream> streams = new ArrayList<>();
      for (final Stream stream : channel.getStreams()) {
        if (keep.call(channel, stream)) {
          streams.add(stream);
        }
      }
      if (!streams.isEmpty()) {
        final Channel copy = new Channel();
        copy.setId(channel.getId());
        copy.setName(channel.getName());
        copy.setImage(channel.getImage());
        copy.setStation(channel.getStation());
        copy.setStreams(streams);
        result.add(copy);
      }
    }
    return result;
  }
}
