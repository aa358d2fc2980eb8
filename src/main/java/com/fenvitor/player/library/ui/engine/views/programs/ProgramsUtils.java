package com.fenvitor.player.library.ui.engine.views.programs;

import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Channel and stream filters for the programs list.
 *
 * <p>filterChannels, filterAudioChannels and filterVideoChannels return new lists of channel
 * copies, so the channels held by ChannelsManager are never changed. filterStreamChannels and
 * filterChannelsBySingleEntries work in place on such a copied list. Streams themselves are shared,
 * not copied: their channel back reference still points at the original channel.
 */
public class ProgramsUtils {

  private ProgramsUtils() {
  }

  /**
   * Keeps the channels picked by the "streams"/"hidden_streams" id lists of a programs list.
   *
   * <p>Each id may name a channel or a single stream. With ids null every channel is kept;
   * otherwise a listed channel is kept whole and a listed stream keeps its channel holding just the
   * listed streams. An id in blackList removes that channel, or that stream from its channel.
   * Channels left without streams by these lists are dropped. For example, ids ["c1", "s7"] with
   * s7 in channel c2 gives c1 with all its streams and c2 with only s7.
   *
   * @return a new list of channel copies; never null (empty when channels is null)
   */
  public static List<Channel> filterChannels(final List<Channel> channels, final List<String> ids,
                                             final List<String> blackList) {
    final List<Channel> result = new ArrayList<>();
    if (channels == null) {
      return result;
    }
    for (final Channel channel : channels) {
      if (channel == null) continue;
      if (blackList != null && blackList.contains(channel.getId())) continue;

      final boolean channelListed = ids == null || ids.contains(channel.getId());
      final List<Stream> streams = new ArrayList<>();
      for (final Stream stream : streamsOf(channel)) {
        if (stream == null) continue;
        if (blackList != null && blackList.contains(stream.getId())) continue;
        if (channelListed || ids.contains(stream.getId())) {
          streams.add(stream);
        }
      }
      // A channel removed only through its streams is dropped; a listed empty channel stays.
      final boolean emptiedByLists = streams.isEmpty() && !streamsOf(channel).isEmpty();
      if ((channelListed || !streams.isEmpty()) && !emptiedByLists) {
        result.add(copyChannel(channel, streams));
      }
    }
    return result;
  }

  /**
   * Filters each channel's streams in place by stream type and content type, then removes the
   * channels left without streams.
   *
   * @param type        a stream type such as "mp3" or "youtube" (wire value or constant name, any
   *                    case); null or empty keeps every type
   * @param contentType "audio" or "video"; null, empty or "all" keeps both
   * @param streamId    when not null, only the stream with this id is kept
   */
  public static void filterStreamChannels(final List<Channel> channels, final String type,
                                          final String contentType, final String streamId) {
    if (channels == null) return;
    final Iterator<Channel> iterator = channels.iterator();
    while (iterator.hasNext()) {
      final Channel channel = iterator.next();
      if (channel == null) {
        iterator.remove();
        continue;
      }
      final List<Stream> streams = new ArrayList<>();
      for (final Stream stream : streamsOf(channel)) {
        if (stream != null && matchesType(stream, type) && matchesContentType(stream, contentType)
                && (streamId == null || streamId.equals(stream.getId()))) {
          streams.add(stream);
        }
      }
      channel.setStreams(streams);
      if (streams.isEmpty()) {
        iterator.remove();
      }
    }
  }

  /**
   * Channels holding at least one audio stream, as new copies holding only their audio streams.
   */
  public static List<Channel> filterAudioChannels(final List<Channel> channels) {
    return filterByVideo(channels, false);
  }

  /**
   * Channels holding at least one video stream, as new copies holding only their video streams.
   */
  public static List<Channel> filterVideoChannels(final List<Channel> channels) {
    return filterByVideo(channels, true);
  }

  /**
   * In place: when showSingleEntryTab is false, removes the channels with one stream or none.
   */
  public static void filterChannelsBySingleEntries(final List<Channel> channels,
                                                   final boolean showSingleEntryTab) {
    if (channels == null || showSingleEntryTab) return;
    final Iterator<Channel> iterator = channels.iterator();
    while (iterator.hasNext()) {
      final Channel channel = iterator.next();
      if (channel == null || streamsOf(channel).size() <= 1) {
        iterator.remove();
      }
    }
  }

  /**
   * Null-safe Util.isVideo: a null stream is not a video.
   */
  public static boolean isVideoStream(final Stream stream) {
    return stream != null && Util.isVideo(stream);
  }

  /**
   * Every stream of the given channels, in channel order.
   */
  public static List<Stream> allStreams(final List<Channel> channels) {
    final List<Stream> result = new ArrayList<>();
    if (channels == null) return result;
    for (final Channel channel : channels) {
      if (channel == null) continue;
      for (final Stream stream : streamsOf(channel)) {
        if (stream != null) result.add(stream);
      }
    }
    return result;
  }

  private static List<Channel> filterByVideo(final List<Channel> channels, final boolean video) {
    final List<Channel> result = new ArrayList<>();
    if (channels == null) return result;
    for (final Channel channel : channels) {
      if (channel == null) continue;
      final List<Stream> streams = new ArrayList<>();
      for (final Stream stream : streamsOf(channel)) {
        if (stream != null && isVideoStream(stream) == video) {
          streams.add(stream);
        }
      }
      if (!streams.isEmpty()) {
        result.add(copyChannel(channel, streams));
      }
    }
    return result;
  }

  private static boolean matchesType(final Stream stream, final String type) {
    if (type == null || type.isEmpty()) return true;
    final Stream.TypeEnum streamType = stream.getType();
    if (streamType == null) return false;
    return type.equalsIgnoreCase(streamType.toString()) || type.equalsIgnoreCase(streamType.name());
  }

  private static boolean matchesContentType(final Stream stream, final String contentType) {
    if (contentType == null) return true;
    switch (contentType.toLowerCase(Locale.ENGLISH)) {
      case "audio":
        return !isVideoStream(stream);
      case "video":
        return isVideoStream(stream);
      default:
        return true;
    }
  }

  private static List<Stream> streamsOf(final Channel channel) {
    final List<Stream> streams = channel.getStreams();
    return streams == null ? new ArrayList<>() : streams;
  }

  /**
   * A shallow copy of the channel holding the given streams (the list itself is not shared).
   */
  private static Channel copyChannel(final Channel channel, final List<Stream> streams) {
    final Channel copy = new Channel();
    copy.setId(channel.getId());
    copy.setName(channel.getName());
    copy.setImage(channel.getImage());
    copy.setStation(channel.getStation());
    copy.setStreams(new ArrayList<>(streams));
    return copy;
  }
}
