/*
 * Shows the streams of one channel as a list. createUIObject stores the channel id under
 * "channel_id", and generateView and getTitle each look the channel up again by that id through
 * ChannelsManager. Rows come from ProgramsAdapter, so taps and download controls work as on the
 * other programs pages.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.playerlibrary.model.Channel;

/**
 * The streams of one channel ("channel_id"), opened by a "program_channel" event of the programs list.
 */
public class ProgramChannelView extends UIComponent {

  public static final String TYPENAME = "program_channel";

  public ProgramChannelView(final AppCompatActivity activity, final UIComponent parent, final FragmentManager fm,
                            final UIObject uiObject, final UIObject sharedUI) {
    super(activity, parent, fm, uiObject, sharedUI);
  }

  /**
   * Builds the UIObject that opens this component. The id is stored as a private attribute under
   * "channel_id", the same key getChannel reads back.
   */
  public static UIObject createUIObject(final UIComponent parent, final String channelId) {
    final UIObject result = new UIObject(TYPENAME, parent);
    result.getPrivateParams().addAttribute(new UIAttribute("channel_id", channelId));
    return result;
  }

  private Channel getChannel() {
    // If the attribute is absent, the default null is passed to getChannel as the id.
    return ChannelsManager.getInstance().getChannel(getUIAttributeStringValue("channel_id", null));
  }

  @Override protected View generateView() {
    final RecyclerView list = (RecyclerView) getLayoutInflater().inflate(R.layout.an_programs_list_page, null);
    list.setLayoutManager(new LinearLayoutManager(getContext()));
    list.setAdapter(new ProgramsAdapter(getChannel().getStreams()));
    return list;
  }

  @Override public String getTitle() {
    return getChannel().getName();
  }

  @Override public String getTYPENAME() {
    return TYPENAME;
  }
}
