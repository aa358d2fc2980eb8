/*
 * Static helpers for program list items: they decide whether a stream may be downloaded, and they
 * load stream or channel artwork into ImageViews through Glide with a type-based placeholder and
 * optional rounded corners.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.view.View;
import android.widget.ImageView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.utils.BooleanUtil;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.Stream;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class StreamListUtility {

  /**
   * A stream is downloadable only when it is not live, is not a YouTube stream and is not
   * restricted by its station.
   */
  static boolean streamCanBeDownloaded(final Stream stream) {
    // not downloadable: not allowed, live and youtube
    return !stream.getLive()
            && stream.getType() != Stream.TypeEnum.YOUTUBE
            && !isDownloadRestrictedForStream(stream);
  }

  static boolean isDownloadRestrictedForStream(final Stream item) {
    // If no station is found for the stream's channel, the stream counts as unrestricted.
    // Otherwise, downloads disabled on the station or a video stream each restrict it.
    boolean restricted = false;
    Station station = StationManager.getInstance().getStationForChannel(item.getChannel().getId());
    if (station != null) {
      restricted = BooleanUtil.getBooleanValue(station.getDownloadsDisabled())
              || Util.isVideo(item);
    }
    return restricted;
  }

  static void setImageLogicWithDefaults(final ImageView image, final Stream model,final int cornerRadius) {
    image.setVisibility(View.VISIBLE);
    final int placeholder = resourcePlaceHolder(model);
    setRoundImage(image, resourceImage(model), placeholder,cornerRadius);
  }

  static void setImageLogicWithDefaults(final ImageView image, final Channel channel) {
    // Channel images default to square corners.
    setImageLogicWithDefaults(image, channel, 0);
  }

  static void setImageLogicWithDefaults(final ImageView image, final Channel channel, final int cornerRadius) {
    image.setVisibility(View.VISIBLE);
    final int placeholder = R.drawable.an_channel_default;
    setRoundImage(image, channel.getImage(), placeholder, cornerRadius);
  }

  private static void setRoundImage(ImageView imageView, String imageUrl, int placeholder, int radiusPx) {
    RequestOptions requestOptions = new RequestOptions();
    // A radius of 0 or less skips the rounded-corner transform and leaves only the center crop.
    if (radiusPx>0){
      requestOptions = requestOptions.transform(new RoundedCorners(radiusPx));
    }
    GlideManager.getGlide(imageView.getContext(), imageUrl)
            .placeholder(placeholder)
            .centerCrop()
            .apply(requestOptions)
            .into(imageView);
  }


  public static int resourcePlaceHolder(Stream model) {
    // Video streams get the video placeholder, and every other stream gets the audio one.
    if (Util.isVideo(model))
      return R.drawable.an_video_default;

    return R.drawable.an_audio_default;
  }

  private static String resourceImage(Stream model) {
    return ChannelsManager.getInstance().getImageForStream(model);
  }

}
