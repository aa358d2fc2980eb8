package com.fenvitor.player.library.ui.engine.views.programs;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The streams of one channel ("channel_id" attribute), opened from a channel row of the programs
 * list through ProgramsListBus.
 */
public class ProgramChannelView extends UIComponent {

  public static final String TYPENAME = "program_channel";

  private RecyclerView recyclerView;
  private ProgramsAdapter adapter;
  private Subscription downloadsSubscription;

  public ProgramChannelView(final AppCompatActivity activity, final UIComponent parent, final FragmentManager fm,
                            final UIObject uiObject, final UIObject sharedUI) {
    super(activity, parent, fm, uiObject, sharedUI);
  }

  public static UIObject createUIObject(final UIComponent parent, final String channelId) {
    final UIObject result = new UIObject(TYPENAME, parent);
    result.getPrivateParams().addAttribute(new UIAttribute("channel_id", channelId));
    return result;
  }

  public String getChannelId() {
    return getUIAttributeStringValue("channel_id", null);
  }

  /**
   * The channel from ChannelsManager (all its streams), or null when unknown.
   */
  public Channel getChannel() {
    final String channelId = getChannelId();
    return channelId == null ? null : ChannelsManager.getInstance().getChannel(channelId);
  }

  @Override protected View generateView() {
    log("generateView", getChannelId());
    view = getLayoutInflater().inflate(R.layout.an_programs_list_page, null);
    recyclerView = view.findViewById(R.id.programs_recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter = new ProgramsAdapter();
    recyclerView.setAdapter(adapter);
    loadStreams();

    // A finished download hides that stream's download control.
    String stationId = getStationId();
    if (stationId == null && getChannelId() != null) {
      final Station station = StationManager.getInstance().getStationForChannel(getChannelId());
      stationId = station == null ? null : station.getId();
    }
    if (stationId != null) {
      downloadsSubscription = RecordingsManager.getInstance().getDownloadedObservable(stationId)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(channel -> {
                if (adapter != null) adapter.notifyDataSetChanged();
              }, Throwable::printStackTrace);
    }
    return view;
  }

  private void loadStreams() {
    final Channel channel = getChannel();
    final List<Stream> streams = channel == null || channel.getStreams() == null
            ? new ArrayList<>() : channel.getStreams();
    adapter.setStreams(streams);
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  @Override public String getTitle() {
    final Channel channel = getChannel();
    return channel == null || channel.getName() == null ? "" : channel.getName();
  }

  @Override public void clean() {
    super.clean();
    if (downloadsSubscription != null) {
      downloadsSubscription.unsubscribe();
      downloadsSubscription = null;
    }
    if (recyclerView != null) {
      recyclerView.setAdapter(null);
      recyclerView = null;
    }
    adapter = null;
  }

  @Override public String getTYPENAME() {
    return TYPENAME;
  }
}
