/*
 * Feeds a ViewPager with program-list fragments and tab labels for a ProgramsList. It reads that
 * list for UI attributes, channels, the station id and the indicator color. Content tabs come
 * first: one "all" tab, optionally followed by audio and video tabs or by one tab per channel. An
 * optional downloads tab and then an optional recordings tab follow them. getCount works out and
 * caches this layout, including the positions of the extra tabs, so getItem and getPageTitle rely
 * on getCount having run, and notifyDataSetChanged clears that cache.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Channel;
import com.hold1.pagertabsindicator.TabViewProvider;

import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class ProgramPagerAdapter extends FragmentStatePagerAdapter implements TabViewProvider.ViewResource{
    private static final String TAG = "ProgramPagerAdapter";

    /**
     * Maximum length passed to StringUtil.truncateText for channel names used as tab titles.
     */
    private static final int TRUNCATE_AT = 25;

    private List<Channel> channels;
    private ProgramsList programsList;
    private String contentType;
    private int videoCount;
    private int audioCount;
    private boolean showChannelAsTab;
    private boolean hideTab;
    /**
     * Derived once in the constructor from show_channel_as_tab and content_type, and drives both
     * the tab count and the titles.
     */
    private ProgramsEnums.ContentType contentTypeEnum;
    /**
     * Set by clean(); until then destroyItem keeps the page at position 0 alive.
     */
    private boolean allItemsDisposable;
    private boolean showDownloadsTab=true;
    /**
     * Cached tab count; any value of 0 or below means the next getCount call recomputes it.
     */
    private int count = -1;
    /**
     * Positions of the downloads and recordings tabs, or -1 when absent; they are assigned only
     * inside getCount.
     */
    private int downloadsIndex = -1;
    private int recordingIndex = -1;

    ProgramPagerAdapter(FragmentManager fm, ProgramsList programs) {
        super(fm);
        Log.d(TAG,"constructor");
        this.programsList=programs;
        showChannelAsTab=programs.getUIAttributeBooleanValue("show_channel_as_tab",false);
        channels=programs.getChannels(); //filtered already
        contentType=programs.getUIAttributeStringValue("content_type","all");
        // The audio and video counts decide whether an ALL layout gets separate audio and video
        // tabs.
        audioCount=ProgramsUtils.filterAudioChannels(channels).size();
        videoCount=ProgramsUtils.filterVideoChannels(channels).size();
        hideTab=programs.getUIAttributeBooleanValue("hide_tabs",false);
        contentTypeEnum=retrieveContentType();
        showDownloadsTab=programs.getUIAttributeBooleanValue("show_downloads_tab",true);

    }


    @Override public Fragment getItem(int position) {
        // The extra tabs are checked first because their positions come after the content tabs,
        // which the branches below do not cover.
        if(position==downloadsIndex) {
            return ProgramsListFragment.newInstance(programsList,position,"downloaded");
        }
        else if (position==recordingIndex){
            return ProgramsListFragment.newInstance(programsList,position,"personal_recording");
        }
        else if(showChannelAsTab){
            // With channel tabs, position 0 is the all-channels page created with the false flag,
            // and every other position passes only its index.
            if(position == 0) {
                return ProgramsListFragment.newInstance(programsList,position,false);   //NO dynamic
            } else {
                return ProgramsListFragment.newInstance(programsList, position);
            }
        }else {
            switch (position) {
                case 0:
                    return ProgramsListFragment.newInstance(programsList,position);
                case 1:
                    return ProgramsListFragment.newInstance(programsList,position, ProgramsEnums.ContentType.AUDIO);                  //audio default
                case 2:
                    return ProgramsListFragment.newInstance(programsList,position, ProgramsEnums.ContentType.VIDEO);
                default:
                    return ProgramsListFragment.newInstance(programsList,position);
            }
        }
    }

    /**
     * Worked example: content_type all with 2 audio and 3 video channels gives 3 content tabs,
     * plus downloads at 3 and recordings at 4, so the count is 5.
     */
    @Override public int getCount() {
        if (count>0){
            return count;
        } else {
            count = 1;
        }
        //tag count
        if(!hideTab) {
            // With hide_tabs set, only one content tab remains, although downloads and recordings
            // tabs can still be appended after it.
            switch (contentTypeEnum) {
                case TAB_CHANNEL:        //one tab per channel plus the first one
                    count = 1 + channels.size();
                    break;
                case ALL:                //count is 1 or 3
                    // Separate tabs appear only when both kinds exist; for example, 2 audio and 0
                    // video channels keep a single tab.
                    if (audioCount > 0 && videoCount > 0) {
                        count = 3;
                    }
                    break;
                default:
                    break;
            }
        }

        // Extra tabs are appended in this order, so without downloads the recordings tab takes the
        // first free position.
        if(showDownloadsTab && downloadsPresent()) {
            downloadsIndex=count;
            count++;
        }

        if (recordingsPresent()){
            recordingIndex=count;
            count++;
        }
        Log.d(TAG,"count="+count);
        return count;
    }

    @Override public CharSequence getPageTitle(int position) {
        // Default title, used for position 0 and for any position the switch does not rename.
        String tab = StringsManager.getInstance().getString(R.string.an_all);

        if (position == downloadsIndex){
            tab = StringsManager.getInstance().getString(R.string.an_programs_downloads_tab_title);
        }
        else if (position == recordingIndex){
            tab = StringsManager.getInstance().getString(R.string.an_programs_audio_recordings_tab_title);
        }
        else
        {
            switch (contentTypeEnum)
            {
                case TAB_CHANNEL:
                    if(position > 0) {
                        // Channel tabs are shifted by one because position 0 is the all tab; for
                        // example, position 2 shows the second channel's name.
                        tab = StringUtil.truncateText(channels.get(position - 1).getName(), TRUNCATE_AT);
                    }
                    break;
                case AUDIO:
                    tab = StringsManager.getInstance().getString(R.string.an_audio);
                    break;
                case VIDEO:
                    tab = StringsManager.getInstance().getString(R.string.an_video);
                    break;
                case ALL:
                    switch (position) {
                        case 1:
                            tab = StringsManager.getInstance().getString(R.string.an_audio);
                            break;
                        case 2:
                            tab = StringsManager.getInstance().getString(R.string.an_video);
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
        return tab;
    }

    private ProgramsEnums.ContentType retrieveContentType()
    {
        // Upper-cases the name to match an enum constant, so content_type "audio" yields AUDIO;
        // Enum.valueOf throws IllegalArgumentException for a name with no matching constant.
        return ProgramsEnums.ContentType.valueOf(showChannelAsTab ? "tab_channel"
                .toUpperCase(Locale.ENGLISH) : contentType.toUpperCase(Locale.ENGLISH));
    }

    @Override public void notifyDataSetChanged() {
        Log.d(TAG,"notifyDataSetChanged");
        // Clearing the cache makes the superclass's call to getCount recompute the tabs and the
        // extra-tab positions.
        count = -1;
        super.notifyDataSetChanged();
    }

    public boolean downloadsPresent() {
        return RecordingsManager.getInstance().hasDownloadedPodcasts(programsList.getStationId());
    }

    public boolean recordingsPresent(){
        final Channel channel= RecordingsManager.getInstance().getRecordingsObservable(programsList.getStationId()).getValue();
        // True when the current recordings Channel for the station has at least one stream.
        return channel.getStreams().size()>0;

    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        // Page 0 is kept instead of destroyed until clean() is called, so the first page survives
        // while the user pages away from it.
        if (position!=0 || allItemsDisposable) {
            super.destroyItem(container, position, object);
        }
    }

    protected void clean() {
        allItemsDisposable = true;
    }

    @Override
    public View getTabView(final int position) {
        final TextView view = new TextView(programsList.getContext());
        // Any Throwable raised while styling is caught and ignored, so a TextView is always
        // returned, possibly without a title.
        try {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.convertDpToPixel(16));
            view.setTextColor(Color.WHITE);
            if(programsList != null && programsList.getIndicator() != null)
            {
                // The indicator's text color overrides the white default when an indicator exists.
                view.setTextColor(programsList.getIndicator().getTextColor());
            }
            CharSequence title = getPageTitle(position);
            view.setText((title == null) ? "" : title);
        } catch (Throwable e) {
        }
        return view;
    }
}
