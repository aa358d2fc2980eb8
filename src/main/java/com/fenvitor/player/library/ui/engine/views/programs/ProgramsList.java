/*
 * Builds a screen that lists a station's programs in tabbed pages. It creates a ViewPager inside
 * the inflated layout, filters the station's channels by UI attributes, and backs the pager with a
 * ProgramPagerAdapter that reads those channels and attributes back from this object. Channels
 * come only from the ChannelsManager cache when the view is generated. Three Rx subscriptions keep
 * the pager in step: recordings and downloads updates rebuild or refresh the adapter, and bus
 * events open a channel view. clean() unsubscribes them and detaches the indicator and the pager.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.playerlibrary.model.Channel;
import com.hold1.pagertabsindicator.PagerTabsIndicator;
import com.hold1.pagertabsindicator.adapters.ViewPagerTabsAdapter;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ProgramsList extends UIComponent {

  public static final String TYPENAME = "programs_list";

  /**
   * Filtered channels shown by the pager; they stay null until cached channels are loaded, and
   * showViewPager does nothing while they are null.
   */
  private List<Channel> channels;
  private Subscription programsListBusSubscription;
  private Subscription personalRecordingsSubscription;
  private Subscription downloadsSubscription;
  private ViewPager viewPager;
  /**
   * Last seen presence of recordings and downloads, compared with fresh values to decide whether
   * the adapter's tab layout must be rebuilt.
   */
  private boolean hasRecordings=false;
  private boolean hasDownloads=false;
  private PagerTabsIndicator indicator;
  private ProgramPagerAdapter adapter;
  private ViewPagerTabsAdapter viewPagerTabsAdapter;

  private String channelId;
  private boolean showChannelAsTab;
  private boolean showSingleEntryTab;
  private String type;
  private String contentType;

  public ProgramsList(final AppCompatActivity activity, final UIComponent parent, final FragmentManager fm, final UIObject uiObject, final UIObject sharedUI) {
    super(activity, parent, fm, uiObject, sharedUI);
    // channel_id selects the channel tab shown first; the other attributes control the tab layout
    // and the stream filtering.
    channelId=getUIAttributeStringValue("channel_id",null);
    showChannelAsTab=getUIAttributeBooleanValue("show_channel_as_tab",false);
    showSingleEntryTab = getUIAttributeBooleanValue("show_single_entry_tab", true);
    type=getUIAttributeStringValue("type", null);
    contentType=getUIAttributeStringValue("content_type", null);
  }

  public static UIObject createUIObject(final UIComponent parent, final String stationId) {
    final UIObject result = new UIObject(TYPENAME, parent);
    result.getPrivateParams().addAttribute(new UIAttribute("station_id", stationId));
    return result;
  }

  /**
   * Works like the two-argument form but also sets channel_id, which opens the pager on that
   * channel's tab when channel tabs are shown.
   */
  public static UIObject createUIObject(final UIComponent parent,
                                        final String stationId, final String channelId) {
    final UIObject result = new UIObject(TYPENAME, parent);
    result.getPrivateParams().addAttribute(new UIAttribute("station_id", stationId));
    result.getPrivateParams().addAttribute(new UIAttribute("channel_id", channelId));
    return result;
  }

  @Override protected View generateView() {
    log("generateView");
    view = getLayoutInflater().inflate(R.layout.an_programs_list, null);
    //the pager needs an id to host its fragments
    viewPager = new ViewPager(view.getContext());
    viewPager.setId(View.generateViewId());
    LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
    ((LinearLayout) view).addView(viewPager, pagerParams);
    indicator= view.findViewById(R.id.indicator);
    // Content is loaded before the indicator is styled, and loading may already attach the adapter
    // and hide the indicator when there is a single tab.
    loadContent();
    setupIndicator();
    AnalyticsManager.getInstance().trackProgramsListScreenView(getStation(), contentType);
    return view;
  }

  public PagerTabsIndicator getIndicator() {
    return indicator;
  }

  private void loadContent() {

    // Only cached channels are used; without a cache entry nothing is loaded here, and the
    // subscription callbacks below return early because no adapter exists.
    final List<Channel> cachedChannels = ChannelsManager.getInstance().getChannels(this.getStationId());
    if (cachedChannels != null && cachedChannels.size() > 0) {   //loaded already
      loadEntries(cachedChannels);
    }

    //handle possible recordings
    personalRecordingsSubscription = RecordingsManager.getInstance().getRecordingsObservable(getStationId())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(channel -> {
              log("updated personal recordings ");
              // Updates that arrive before the adapter exists are ignored, because there are no
              // tabs to change yet.
              if (adapter == null) return;

              // A change in whether recordings exist adds or removes a tab, so the adapter is
              // rebuilt; otherwise the layout stays and the pages are only refreshed.
              if (hasRecordings != adapter.recordingsPresent()){
                showViewPager();
                if (adapter.recordingsPresent()) {
                  //show the tabs and sync colors
                  if(indicator!=null && viewPager!=null) {
                    // An earlier single-tab layout may have hidden the indicator, so it is shown
                    // again now that a recordings tab exists.
                    indicator.setVisibility(View.VISIBLE);
                    indicator.setTextColor(indicator.getTextColor());
                  }
                }
              } else {
                adapter.notifyDataSetChanged();
              }

              hasRecordings = adapter.recordingsPresent();

            }, Throwable::printStackTrace);

    //open the channel view when requested through the bus
    programsListBusSubscription = ProgramsListBus.getInstance().observe()
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(event -> {
                              if ("program_channel".equals(event.typename)) {
                                // Only program_channel events are handled; they open the channel
                                // view for the event's channel id.
                                openView(ProgramChannelView.createUIObject(this, event.channel.getId()));
                              }
                            }, Throwable::printStackTrace);


    // handle downloaded list

    downloadsSubscription = RecordingsManager.getInstance()
            .getDownloadedObservable(getStationId())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(channel -> {
              if (adapter == null) return;

              // Follows the same rule as the recordings callback: a change in whether downloads
              // exist rebuilds the adapter, and anything else only refreshes it.
              if(hasDownloads!=adapter.downloadsPresent()) {
                showViewPager();
                if (adapter.downloadsPresent()) {
                  //show the tabs and sync colors
                  if (indicator != null && viewPager != null) {
                    indicator.setTextColor(indicator.getTextColor());
                    indicator.setVisibility(View.VISIBLE);
                  }
                }
              } else {
                adapter.notifyDataSetChanged();
              }
              hasDownloads = adapter.downloadsPresent();
            },
                    e -> Log.e(TAG,"Error occurred while trying to retrieve downloads for station:"+getStationId(),e)
            );
  }

  private void showViewPager() {
    if(channels==null || view==null)return;
    log("showViewPager",channels.size());
    // Each call creates a new adapter, so the tab count and the extra-tab positions are computed
    // again, and setAdapter replaces the pager's pages.
    adapter = new ProgramPagerAdapter(getFragmentManager(), this);
    // The flags are captured here so that the subscriptions compare later updates against this
    // layout.
    hasRecordings = adapter.recordingsPresent();
    hasDownloads = adapter.downloadsPresent();
    viewPager.setAdapter(adapter);
    setPagerPosition();
    if (indicator != null) {
      viewPagerTabsAdapter = new ViewPagerTabsAdapter(viewPager);
      viewPagerTabsAdapter.setTabViewProvider(adapter);
      indicator.setAdapter(viewPagerTabsAdapter);
      // Selecting a tab in the indicator scrolls the pager to it with animation.
      indicator.setOnItemSelectedListener(index ->
              viewPager.setCurrentItem(index, true));
    }
    // A single tab needs no indicator, so the indicator is hidden.
    if (adapter.getCount()==1) {
      log("no indicator");
      if (indicator!=null) indicator.setVisibility(View.GONE);
    }
  }

  private void setPagerPosition(){
    int pos = 0;
    // Channel tab n sits at position n+1 after the all tab: with channels [a, b, c] and channel_id
    // b, the pager opens at 2. Without channel tabs or without a match, it stays at 0.
    if(channelId != null && showChannelAsTab){ // else always 0
      for(int i = 0; i < channels.size(); i++){
        if (channels.get(i).getId().equals(channelId)){
          pos = i+1;
          break;
        }
      }
    }
    if (pos>0) viewPager.setCurrentItem(pos);

  }

  private void setupIndicator() {
    if (getUIAttribute("text_color") != null) {

      int textColor = getUIAttribute("text_color").getColorValue();
      // cta_color falls back to text_color, and styling happens only when text_color is set.
      int ctaColor = getColorUIAttribute("cta_color", textColor);

      if (indicator != null) {
        indicator.setTextColor(ctaColor);               // normal title color
        indicator.setIndicatorColor(ctaColor);          // indicator line color, on text mode
        indicator.setDividerColor(textColor);            // divider between tabs
        indicator.setIndicatorBgColor(textColor);        // indicator on tabs mode
      }
    }
  }

  private void loadEntries(final List<Channel> allChannels) {
    // ids of the shown and hidden streams
    final List<String> channelIds = getUIAttributeStringListValue("streams", null);
    final List<String> channelIdsBlackList = getUIAttributeStringListValue("hidden_streams", null);
    // streams acts as an allow-list of channel ids and hidden_streams as a block-list; both
    // default to null.
    final List<Channel> filteredChannels = ProgramsUtils.filterChannels(allChannels, channelIds, channelIdsBlackList);
    log("loadChannels " + filteredChannels.size());
    // channels refers to the same list object that the later filter calls receive, so any in-place
    // changes they make are visible through getChannels.
    channels = filteredChannels;
       ProgramsUtils.filterStreamChannels(filteredChannels, type, contentType, null);
     log("filteredChannels", filteredChannels.size());
    if (showChannelAsTab) {
      // Single-entry filtering applies only to channel tabs and follows show_single_entry_tab,
      // which defaults to true.
      ProgramsUtils.filterChannelsBySingleEntries(filteredChannels, showSingleEntryTab);
    }
    showViewPager();
  }

  @Override public String getTitle() {
    return getUIAttributeStringValue("title",
            StringsManager.getInstance().getString(R.string.an_programs_title));
  }

  public List<Channel> getChannels() {
    return channels;
  }

  @Override public void clean() {
    // Subscriptions are dropped first, so no update can rebuild the adapter while the pager is
    // torn down.
    super.clean();
    if (personalRecordingsSubscription != null) {
      personalRecordingsSubscription.unsubscribe();
      personalRecordingsSubscription = null;
    }
    if (programsListBusSubscription != null) {
      programsListBusSubscription.unsubscribe();
      programsListBusSubscription = null;
    }
    if (downloadsSubscription != null) {
      downloadsSubscription.unsubscribe();
      downloadsSubscription = null;
    }

    if(indicator!=null){
      indicator.setAdapter(null);
      indicator = null;
    }

    if (viewPager!=null) {
      try {
        // Marking the adapter disposable first lets page 0 be destroyed as well when the pager is
        // detached; exceptions in this block are ignored.
        adapter.clean();
        viewPager.removeAllViews();
        viewPager.setAdapter(null);
        viewPager = null;
      }
      catch(Exception e){
      }
    }
    adapter=null;

  }

  @Override public String getTYPENAME() {
    return TYPENAME;
  }

}
