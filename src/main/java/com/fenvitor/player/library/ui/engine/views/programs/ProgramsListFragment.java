package com.fenvitor.player.library.ui.engine.views.programs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * One page of a ProgramsList: its streams (all, audio, video, channel n in channel-tab mode,
 * downloads or recordings) or, on page 0 of the channel-tab mode, its channels.
 */
public class ProgramsListFragment extends Fragment {

  private ProgramsList programsList;
  private int position;
  /** null (all streams, or those of channel position - 1 in channel-tab mode), "channels", "audio",
   * "video", "downloaded" or "personal_recording". */
  private String mode;
  private Subscription subscription;

  public static ProgramsListFragment newInstance(final ProgramsList programsList, final int position) {
    return newInstance(programsList, position, (String) null);
  }

  /** dynamic false: the channels page of the channel-tab mode. */
  public static ProgramsListFragment newInstance(final ProgramsList programsList, final int position,
                                                 final boolean dynamic) {
    return newInstance(programsList, position, dynamic ? null : "channels");
  }

  public static ProgramsListFragment newInstance(final ProgramsList programsList, final int position,
                                                 final ProgramsEnums.ContentType contentType) {
    return newInstance(programsList, position, contentType.name().toLowerCase(Locale.ENGLISH));
  }

  /** special: "downloaded" or "personal_recording". */
  public static ProgramsListFragment newInstance(final ProgramsList programsList, final int position,
                                                 final String special) {
    final ProgramsListFragment fragment = new ProgramsListFragment();
    fragment.programsList = programsList;
    fragment.position = position;
    fragment.mode = special;
    return fragment;
  }

  @Override public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                                     final Bundle savedInstanceState) {
    final RecyclerView list = (RecyclerView) inflater.inflate(R.layout.an_programs_list_page, container, false);
    list.setLayoutManager(new LinearLayoutManager(list.getContext()));
    if (programsList != null) { // null when restored by the system: the page stays empty
      final RecordingsManager recordings = RecordingsManager.getInstance();
      final String stationId = programsList.getStationId();
      // Emits now and on each change; a download also changes the download controls of other pages.
      subscription = ("personal_recording".equals(mode) ? recordings.getRecordingsObservable(stationId)
              : recordings.getDownloadedObservable(stationId))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(local -> list.setAdapter(new ProgramsAdapter(items(local))), Throwable::printStackTrace);
    }
    return list;
  }

  /** The rows of this page; local is the station's downloads or recordings channel. */
  private List<?> items(final Channel local) {
    if ("downloaded".equals(mode) || "personal_recording".equals(mode)) {
      return local.getStreams();
    }
    List<Channel> channels = programsList.getChannels();
    if ("channels".equals(mode)) {
      return channels;
    } else if ("audio".equals(mode)) {
      channels = ProgramsUtils.filterAudioChannels(channels);
    } else if ("video".equals(mode)) {
      channels = ProgramsUtils.filterVideoChannels(channels);
    } else if (mode == null && position > 0 && programsList.getUIAttributeBooleanValue("show_channel_as_tab", false)) {
      channels = channels.subList(position - 1, position);
    }
    final List<Stream> streams = new ArrayList<>();
    for (final Channel channel : channels) {
      streams.addAll(channel.getStreams());
    }
    return streams;
  }

  @Override public void onDestroyView() {
    if (subscription != null) {
      subscription.unsubscribe();
    }
    super.onDestroyView();
  }
}
