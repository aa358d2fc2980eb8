package com.fenvitor.player.library.ui.engine.views.programs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * One page of a ProgramsList: a list of streams (or, on page 0 of the channel-tab mode, of
 * channels).
 *
 * <p>The arguments keep the station id, the page position, the page mode and whether the list
 * shows a tab per channel. The ProgramsList itself can't go into the arguments, so newInstance
 * keeps it in a field; a fragment restored by the system without it falls back to the station's
 * channels from ChannelsManager.
 */
public class ProgramsListFragment extends Fragment {
  private static final String TAG = "ProgramsListFragment";

  public static final String ARG_STATION_ID = "station_id";
  public static final String ARG_POSITION = "position";
  public static final String ARG_MODE = "mode";
  public static final String ARG_CHANNEL_TAB = "channel_tab";

  /** Page n > 0 of the channel-tab mode shows channel n - 1; any other page shows every stream. */
  public static final String MODE_DYNAMIC = "dynamic";
  /** The channels themselves, one row each (channel-tab page 0). */
  public static final String MODE_CHANNELS = "channels";
  public static final String MODE_ALL = "all";
  public static final String MODE_AUDIO = "audio";
  public static final String MODE_VIDEO = "video";
  public static final String MODE_DOWNLOADED = "downloaded";
  public static final String MODE_PERSONAL_RECORDING = "personal_recording";

  private ProgramsList programsList;
  private RecyclerView recyclerView;
  private ProgramsAdapter adapter;
  private Subscription downloadsSubscription;
  private Subscription recordingsSubscription;

  public ProgramsListFragment() {
  }

  public static ProgramsListFragment newInstance(final ProgramsList programsList, final int position) {
    return create(programsList, position, MODE_DYNAMIC);
  }

  /**
   * dynamic false gives the page of channels (channel-tab page 0); true is newInstance(list, position).
   */
  public static ProgramsListFragment newInstance(final ProgramsList programsList, final int position,
                                                 final boolean dynamic) {
    return create(programsList, position, dynamic ? MODE_DYNAMIC : MODE_CHANNELS);
  }

  public static ProgramsListFragment newInstance(final ProgramsList programsList, final int position,
                                                 final ProgramsEnums.ContentType contentType) {
    final String mode;
    if (contentType == null) {
      mode = MODE_DYNAMIC;
    } else {
      switch (contentType) {
        case AUDIO:
          mode = MODE_AUDIO;
          break;
        case VIDEO:
          mode = MODE_VIDEO;
          break;
        case ALL:
          mode = MODE_ALL;
          break;
        default:
          mode = MODE_DYNAMIC;
          break;
      }
    }
    return create(programsList, position, mode);
  }

  /**
   * special is "downloaded" or "personal_recording"; anything else gives newInstance(list, position).
   */
  public static ProgramsListFragment newInstance(final ProgramsList programsList, final int position,
                                                 final String special) {
    final String mode = MODE_DOWNLOADED.equals(special) || MODE_PERSONAL_RECORDING.equals(special)
            ? special : MODE_DYNAMIC;
    return create(programsList, position, mode);
  }

  private static ProgramsListFragment create(final ProgramsList programsList, final int position,
                                             final String mode) {
    final ProgramsListFragment fragment = new ProgramsListFragment();
    fragment.programsList = programsList;
    final Bundle args = new Bundle();
    args.putString(ARG_STATION_ID, programsList == null ? null : programsList.getStationId());
    args.putInt(ARG_POSITION, position);
    args.putString(ARG_MODE, mode);
    args.putBoolean(ARG_CHANNEL_TAB, programsList != null
            && programsList.getUIAttributeBooleanValue("show_channel_as_tab", false));
    fragment.setArguments(args);
    return fragment;
  }

  public String getStationId() {
    return getArguments() == null ? null : getArguments().getString(ARG_STATION_ID);
  }

  public int getPosition() {
    return getArguments() == null ? 0 : getArguments().getInt(ARG_POSITION);
  }

  public String getMode() {
    final String mode = getArguments() == null ? null : getArguments().getString(ARG_MODE);
    return mode == null ? MODE_DYNAMIC : mode;
  }

  private boolean isChannelTab() {
    return getArguments() != null && getArguments().getBoolean(ARG_CHANNEL_TAB);
  }

  @Nullable @Override
  public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                           @Nullable final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.an_programs_list_page, container, false);
    recyclerView = view.findViewById(R.id.programs_recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
    adapter = new ProgramsAdapter();
    recyclerView.setAdapter(adapter);

    final String mode = getMode();
    final String stationId = getStationId();
    Log.d(TAG, "onCreateView " + stationId + " " + getPosition() + " " + mode);

    if (MODE_DOWNLOADED.equals(mode)) {
      adapter.setDownloadsAllowed(false);
    } else if (MODE_PERSONAL_RECORDING.equals(mode)) {
      adapter.setDownloadsAllowed(false);
    }
    loadItems();

    if (stationId != null) {
      final RecordingsManager recordings = RecordingsManager.getInstance();
      if (MODE_PERSONAL_RECORDING.equals(mode)) {
        recordingsSubscription = recordings.getRecordingsObservable(stationId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(channel -> loadItems(), Throwable::printStackTrace);
      } else {
        // Downloads change both the downloads page and the download controls of other pages.
        downloadsSubscription = recordings.getDownloadedObservable(stationId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(channel -> loadItems(), Throwable::printStackTrace);
      }
    }
    return view;
  }

  /**
   * Fills the adapter for this page's mode.
   */
  private void loadItems() {
    if (adapter == null) return;
    final String mode = getMode();
    if (MODE_CHANNELS.equals(mode)) {
      adapter.setChannels(getChannels());
    } else {
      adapter.setStreams(getStreams(mode));
    }
  }

  private List<Stream> getStreams(final String mode) {
    final String stationId = getStationId();
    switch (mode) {
      case MODE_DOWNLOADED:
        return stationId == null ? new ArrayList<>()
                : streamsOf(RecordingsManager.getInstance().getDownloadedObservable(stationId).getValue());
      case MODE_PERSONAL_RECORDING:
        return stationId == null ? new ArrayList<>()
                : streamsOf(RecordingsManager.getInstance().getRecordingsObservable(stationId).getValue());
      case MODE_AUDIO:
        return ProgramsUtils.allStreams(ProgramsUtils.filterAudioChannels(getChannels()));
      case MODE_VIDEO:
        return ProgramsUtils.allStreams(ProgramsUtils.filterVideoChannels(getChannels()));
      case MODE_DYNAMIC: {
        final List<Channel> channels = getChannels();
        final int position = getPosition();
        if (isChannelTab() && position > 0) {
          if (position - 1 < channels.size()) {
            return streamsOf(channels.get(position - 1));
          }
          return new ArrayList<>();
        }
        return ProgramsUtils.allStreams(channels);
      }
      case MODE_ALL:
      default:
        return ProgramsUtils.allStreams(getChannels());
    }
  }

  /**
   * The programs list's (filtered) channels, or the station's channels when this fragment was
   * restored without its list.
   */
  private List<Channel> getChannels() {
    List<Channel> channels = programsList == null ? null : programsList.getChannels();
    if (channels == null && getStationId() != null) {
      channels = ChannelsManager.getInstance().getChannels(getStationId());
    }
    return channels == null ? new ArrayList<>() : channels;
  }

  private static List<Stream> streamsOf(final Channel channel) {
    if (channel == null || channel.getStreams() == null) return new ArrayList<>();
    return new ArrayList<>(channel.getStreams());
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  @Override public void onDestroyView() {
    if (downloadsSubscription != null) {
      downloadsSubscription.unsubscribe();
      downloadsSubscription = null;
    }
    if (recordingsSubscription != null) {
      recordingsSubscription.unsubscribe();
      recordingsSubscription = null;
    }
    if (recyclerView != null) {
      recyclerView.setAdapter(null);
      recyclerView = null;
    }
    adapter = null;
    super.onDestroyView();
  }
}
