package com.fenvitor.player.library.ui.engine.views.programs;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of a programs page (res/layout/an_program_row.xml): either streams (a tap plays the stream,
 * the download control downloads it) or channels (a tap posts a "program_channel" event on
 * ProgramsListBus). Used by ProgramsListFragment and ProgramChannelView.
 */
public class ProgramsAdapter extends RecyclerView.Adapter<ProgramsAdapter.RowHolder> {
  private static final String TAG = "ProgramsAdapter";

  public static final String EVENT_PROGRAM_CHANNEL = "program_channel";

  private static final int TYPE_STREAM = 0;
  private static final int TYPE_CHANNEL = 1;

  private final List<Object> items = new ArrayList<>();
  /**
   * Streams whose download was asked for in this adapter; their control stays hidden until the
   * download shows up in RecordingsManager.
   */
  private final Set<String> requestedDownloads = new HashSet<>();
  private boolean downloadsAllowed = true;

  /**
   * Shows these streams, one row each.
   */
  public void setStreams(final List<Stream> streams) {
    items.clear();
    if (streams != null) items.addAll(streams);
    notifyDataSetChanged();
  }

  /**
   * Shows these channels, one row each.
   */
  public void setChannels(final List<Channel> channels) {
    items.clear();
    if (channels != null) items.addAll(channels);
    notifyDataSetChanged();
  }

  /**
   * False hides every download control, for pages of local files (downloads, recordings).
   */
  public void setDownloadsAllowed(final boolean downloadsAllowed) {
    this.downloadsAllowed = downloadsAllowed;
    notifyDataSetChanged();
  }

  public Object getItem(final int position) {
    return items.get(position);
  }

  @Override public int getItemCount() {
    return items.size();
  }

  @Override public int getItemViewType(final int position) {
    return items.get(position) instanceof Channel ? TYPE_CHANNEL : TYPE_STREAM;
  }

  @NonNull @Override public RowHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.an_program_row, parent, false);
    return new RowHolder(view);
  }

  @Override public void onBindViewHolder(@NonNull final RowHolder holder, final int position) {
    final Object item = items.get(position);
    if (item instanceof Channel) {
      bindChannel(holder, (Channel) item);
    } else {
      bindStream(holder, (Stream) item);
    }
  }

  private void bindChannel(final RowHolder holder, final Channel channel) {
    holder.name.setText(channel.getName());
    holder.download.setVisibility(View.GONE);
    holder.download.setOnClickListener(null);
    try {
      StreamListUtility.setImageLogicWithDefaults(holder.image, channel);
    } catch (Throwable e) {
      Log.e(TAG, "channel image", e);
      holder.image.setImageResource(R.drawable.an_channel_default);
    }
    holder.itemView.setOnClickListener(v ->
            ProgramsListBus.getInstance().post(new ProgramsListBus.Event(EVENT_PROGRAM_CHANNEL, channel)));
  }

  private void bindStream(final RowHolder holder, final Stream stream) {
    holder.name.setText(stream.getName());
    // A stream without an image or channel (a bare local file) shows the placeholder only.
    if (TextUtils.isEmpty(stream.getImage()) && stream.getChannel() == null) {
      holder.image.setVisibility(View.VISIBLE);
      holder.image.setImageResource(StreamListUtility.resourcePlaceHolder(stream));
    } else {
      try {
        StreamListUtility.setImageLogicWithDefaults(holder.image, stream, 0);
      } catch (Throwable e) {
        Log.e(TAG, "stream image", e);
        holder.image.setImageResource(StreamListUtility.resourcePlaceHolder(stream));
      }
    }
    holder.itemView.setOnClickListener(v -> {
      Log.d(TAG, "play " + stream.getId());
      PlayerManager.getInstance().play(stream);
    });

    if (canDownload(stream)) {
      holder.download.setVisibility(View.VISIBLE);
      holder.download.setOnClickListener(v -> {
        Log.d(TAG, "download " + stream.getId());
        requestedDownloads.add(stream.getId());
        v.setVisibility(View.GONE);
        RecordingsManager.getInstance().download(stream);
      });
    } else {
      holder.download.setVisibility(View.GONE);
      holder.download.setOnClickListener(null);
    }
  }

  private boolean canDownload(final Stream stream) {
    if (!downloadsAllowed || stream.getChannel() == null || requestedDownloads.contains(stream.getId())) {
      return false;
    }
    try {
      return StreamListUtility.streamCanBeDownloaded(stream)
              && !RecordingsManager.getInstance().isDownloaded(stream);
    } catch (Throwable e) {
      Log.e(TAG, "download check for " + stream.getId(), e);
      return false;
    }
  }

  public static class RowHolder extends RecyclerView.ViewHolder {
    final ImageView image;
    final TextView name;
    final View download;

    RowHolder(final View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.image);
      name = itemView.findViewById(R.id.name);
      download = itemView.findViewById(R.id.download);
    }
  }
}
