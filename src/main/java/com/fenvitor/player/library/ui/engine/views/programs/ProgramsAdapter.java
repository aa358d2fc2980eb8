/*
 * Binds a mixed list of channels and streams into one row layout, telling them apart by instanceof
 * at each position; anything that is not a Channel is cast to Stream. Channel rows post a
 * "program_channel" event on ProgramsListBus. Stream rows start playback through PlayerManager and
 * may show a download control. Because rows are recycled, each bind hides the download control
 * again and replaces the click listener.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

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
import com.fenvitor.player.library.ui.engine.UtilsKt;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.List;

/**
 * Rows of a programs page (res/layout/an_program_row.xml): streams (a tap plays, the download
 * control downloads) or channels (a tap posts "program_channel" on ProgramsListBus).
 */
public class ProgramsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final List<?> items;

  ProgramsAdapter(final List<?> items) {
    this.items = items;
  }

  @Override public int getItemCount() {
    return items.size();
  }

  @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
    return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.an_program_row, parent, false)) {
    };
  }

  @Override public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
    final View row = holder.itemView;
    final ImageView image = row.findViewById(R.id.image);
    final TextView name = row.findViewById(R.id.name);
    final View download = row.findViewById(R.id.download);
    // Reset first because a recycled row may still show the control from a stream bound earlier;
    // channel rows return before anything could show it.
    download.setVisibility(View.GONE);
    if (items.get(position) instanceof Channel) {
      final Channel channel = (Channel) items.get(position);
      name.setText(channel.getName());
      StreamListUtility.setImageLogicWithDefaults(image, channel);
      // Only the channel travels with the event; whoever observes the bus decides what opens.
      row.setOnClickListener(v -> ProgramsListBus.getInstance().post(new ProgramsListBus.Event("program_channel", channel)));
      return;
    }
    final Stream stream = (Stream) items.get(position);
    name.setText(stream.getName());
    StreamListUtility.setImageLogicWithDefaults(image, stream, 0);
    row.setOnClickListener(v -> PlayerManager.getInstance().play(stream));
    // Local files (downloads, recordings) have no http URL.
    if (UtilsKt.isHttpUrl(stream.getUrl()) && StreamListUtility.streamCanBeDownloaded(stream)
            && !RecordingsManager.getInstance().isDownloaded(stream)) {
      download.setVisibility(View.VISIBLE);
      download.setOnClickListener(v -> {
        // Hidden at once on tap. A later bind shows it again only if the stream is still not
        // reported as downloaded.
        v.setVisibility(View.GONE);
        RecordingsManager.getInstance().download(stream);
      });
    }
  }
}
