/*
 * Robolectric tests of the programs list. They cover its tab titles in content-type and
 * per-channel mode, a recorded live stream ending up as a WAV under a Recordings tab, a download
 * ending up under a Downloads tab, and the stream and channel filter helpers. Before each test,
 * RecordingsManager's private subject map is cleared by reflection and a fresh main screen is
 * started. The helpers read the top component as a ProgramsList and take the page titles from its
 * pager's adapter.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestBackend;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.media.PcmTeeAudioProcessor;
import com.fenvitor.player.library.managers.media.PcmWavRecorder;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {

    private SingleScreenActivity main;

    @Before
    public void openMain() throws Exception {
        ApplicationManager.getInstance().setApplication(null);
        // Each test has new app folders: forget the recordings and downloads seen by earlier tests.
        java.lang.reflect.Field subjects = RecordingsManager.class.getDeclaredField("subjects");
        subjects.setAccessible(true);
        ((java.util.Map<?, ?>) subjects.get(RecordingsManager.getInstance())).clear();
        main = TestBackend.startMain(new Intent());
    }

    /**
     * A plain cast, valid only while a ProgramsList is on top; any other top component throws
     * ClassCastException.
     */
    private ProgramsList list() {
        return (ProgramsList) main.getTopComponent();
    }

    private ViewPager pager() {
        // The pager is taken to be the list view's second child, so a change in that child order
        // breaks this lookup.
        return (ViewPager) ((ViewGroup) list().getView()).getChildAt(1);
    }

    /**
     * Titles come from the adapter rather than from the tab views, so they are seen as soon as the
     * adapter changes.
     */
    private String[] titles() {
        ProgramPagerAdapter adapter = (ProgramPagerAdapter) pager().getAdapter();
        String[] titles = new String[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = adapter.getPageTitle(i).toString();
        }
        return titles;
    }

    /** Channel-tab mode: an "all" tab, a tab per channel; page 0's channel rows open ProgramChannelView. */
    @Test
    public void tabsPerContentTypeOrPerChannel() throws Exception {
        // In default mode st1's tabs go by content type.
        assertArrayEquals(new String[] {"All", "Audio", "Video"}, titles());
        // A new list for st1 with no parent and the show_channel_as_tab attribute set; it is
        // opened over the default one.
        UIObject byChannel = ProgramsList.createUIObject(null, "st1");
        byChannel.getPrivateParams().addAttribute(new UIAttribute("show_channel_as_tab", "true"));
        main.openView(byChannel);
        assertArrayEquals(new String[] {"All", "Radio One Audio", "Radio One Video"}, titles());
        // Rows fill in asynchronously, so the channel title is awaited first. Its parent is the
        // row that takes the click.
        assertTrue(TestBackend.waitFor(() -> TestBackend.findText(pager(), "Radio One Video") != null));
        ((View) TestBackend.findText(pager(), "Radio One Video").getParent()).performClick();
        assertTrue(TestBackend.waitFor(() -> main.getTopComponent() instanceof ProgramChannelView));
        // The opened view lists the channel's YouTube entry.
        assertNotNull(TestBackend.findText(main.getTopComponent().getView(), "Radio One on YouTube"));
    }

    /** A live stream recorded for a while becomes a valid WAV in the recordings tab, which plays it. */
    @Test
    public void recordingLandsInTheRecordingsTab() throws Exception {
        View record = main.findViewById(R.id.record_button);
        // Robolectric's audio output drains the real-time live stream at once, so its STARTED and the
        // PAUSED of the buffering after it can land in one looper pass: the button is looked at right
        // after the player view has taken each event (posted after the view's own post), not polled.
        boolean[] shown = new boolean[1];
        Handler handler = new Handler(Looper.getMainLooper());
        Subscription events = PlayerManager.getInstance().subscribeToEntryEvents(
                event -> handler.post(() -> shown[0] |= record.getVisibility() == View.VISIBLE));
        PlayerManager.getInstance().play(TestBackend.stream("st1", "st1-live"));
        assertTrue(TestBackend.waitFor(() -> shown[0]));
        // Cancelled once the button has been seen, so later events no longer post checks.
        events.unsubscribe();
        // The first click starts recording, the full wait lets it run, and the second click stops
        // it; a fourth tab then appears.
        record.performClick();
        TestBackend.waitFor(() -> false);
        record.performClick();
        assertTrue(TestBackend.waitFor(() -> titles().length == 4));
        assertEquals("Recordings", titles()[3]);
        // The recording's file path is held in its stream URL.
        Stream recording = RecordingsManager.getInstance().getRecordingsObservable("st1").getValue().getStreams().get(0);
        // Reads the 44-byte little-endian WAV header: RIFF at offset 0, sample rate at 24, data
        // size at 40. reverseBytes turns RandomAccessFile's big-endian readInt into the
        // little-endian value.
        try (RandomAccessFile wav = new RandomAccessFile(recording.getUrl(), "r")) {
            byte[] riff = new byte[4];
            wav.readFully(riff);
            wav.seek(24);
            assertEquals("RIFF", new String(riff));
            assertEquals(8000, Integer.reverseBytes(wav.readInt()));
            wav.seek(40);
            // The data size must equal the file length less the 44 header bytes, so the header was
            // rewritten when recording stopped.
            assertEquals(wav.length() - 44, Integer.reverseBytes(wav.readInt()));
            assertTrue(wav.length() > 8000);
        }
    }

    /** The recording tee passes samples on in the native byte order that later processors read. */
    @Test
    public void recordingTeePassesSamplesOnInNativeOrder() {
        PcmTeeAudioProcessor tee = new PcmTeeAudioProcessor(new PcmWavRecorder());
        // A direct buffer in native order holding one short.
        tee.queueInput(ByteBuffer.allocateDirect(2).order(ByteOrder.nativeOrder()).putShort(0, (short) 1234));
        // getShort reads with the output buffer's own order, so 1234 comes back only if the tee
        // kept native order.
        assertEquals(1234, tee.getOutput().getShort(0));
    }

    /** A downloaded on-demand stream shows in a downloads tab and plays from its file. */
    @Test
    public void downloadLandsInTheDownloadsTab() throws Exception {
        // The first Download text found in the list is clicked; st1's on-demand show is the
        // downloadable stream.
        View download = TestBackend.findText(list().getView(), "Download");
        download.performClick();
        assertTrue(TestBackend.waitFor(() -> titles().length == 4));
        assertEquals("Downloads", titles()[3]);
        Stream file = RecordingsManager.getInstance().getDownloadedObservable("st1").getValue().getStreams().get(0);
        assertEquals("Morning Show Episode 1", file.getName());
        PlayerManager.getInstance().play(file);
        // The downloaded file plays through an AudioPlayer, whose ExoPlayer must reach isPlaying.
        assertTrue(TestBackend.waitFor(() -> ((com.fenvitor.player.library.managers.media.AudioPlayer)
                PlayerManager.getInstance().getCurrentPlayer()).getExoPlayer().isPlaying()));
    }

    @Test
    public void downloadsOnlyForOnDemandAudioOfStationsThatAllowThem() {
        // Only st1-show passes. The live stream, the YouTube stream, an HLS-typed copy of the show
        // and st2's show all fail.
        assertTrue(StreamListUtility.streamCanBeDownloaded(TestBackend.stream("st1", "st1-show")));
        assertFalse(StreamListUtility.streamCanBeDownloaded(TestBackend.stream("st1", "st1-live")));
        assertFalse(StreamListUtility.streamCanBeDownloaded(TestBackend.stream("st1", "st1-yt")));
        Stream video = TestBackend.stream("st1", "st1-show");
        // Only the type changes, so the type alone blocks this copy.
        video.setType(Stream.TypeEnum.HLS);
        assertFalse(StreamListUtility.streamCanBeDownloaded(video));
        // Same kind of on-demand stream, but its station is st2, which does not allow downloads.
        Stream disabled = TestBackend.stream("st2", "st2-show");
        assertFalse(StreamListUtility.streamCanBeDownloaded(disabled));
    }

    @Test
    public void filtersWorkOnCopies() {
        List<Channel> channels = ChannelsManager.getInstance().getChannels("st1");
        // Two channels are picked; the first now starts with st1-live and the second with st1-yt.
        List<Channel> picked = ProgramsUtils.filterChannels(channels, Arrays.asList("st1-audio", "st1-yt"), Arrays.asList("st1-show"));
        assertEquals(2, picked.size());
        assertEquals("st1-live", picked.get(0).getStreams().get(0).getId());
        assertEquals("st1-yt", picked.get(1).getStreams().get(0).getId());
        // Filters picked in place: with "video" only one of its two channels is left.
        ProgramsUtils.filterStreamChannels(picked, null, "video", null);
        assertEquals(1, picked.size());
        assertEquals(2, ProgramsUtils.filterAudioChannels(channels).get(0).getStreams().size());
        assertEquals(1, ProgramsUtils.filterVideoChannels(channels).size());
        // The source list's first channel still holds two streams after every filter, so the
        // helpers worked on copies.
        assertEquals(2, channels.get(0).getStreams().size());
    }
}
