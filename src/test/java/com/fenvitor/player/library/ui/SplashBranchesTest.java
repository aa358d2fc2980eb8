/*
 * Drives the splash screen's branches under Robolectric against the local backend: the version
 * check with its update dialog, deep links by station, stream or news source, voice search, and a
 * failed config load. Each test first loads the sample config through the normal start path and
 * records player entry events. A test then changes the loaded Application, builds another splash
 * or feeds it an intent, and checks which activity is started next and what the player did.
 */
package com.fenvitor.player.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestBackend;
import com.fenvitor.player.library.managers.RetrofitUtils;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.media.VoiceQueryMatcher;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The tests share the singletons ApplicationManager, PlayerManager, ChannelsManager and
 * RetrofitUtils, as well as the backend.url system property. Any test that changes them sets them
 * back or clears them so the next load starts fresh.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashBranchesTest {

    @Before
    public void loadConfig() throws Exception {
        // Each test starts by loading the sample config (latestVersion equal to the installed one).
        ApplicationManager.getInstance().setApplication(null);
        // Clearing the application before this ensures the splash fetches the config from the
        // backend instead of reusing one held from an earlier test.
        TestBackend.startMain(new Intent());
        // Subscribed after the first start, so only entry events from the test body are recorded.
        // The field below is already set here, because field initializers run when the test
        // instance is built, before @Before.
        PlayerManager.getInstance().subscribeToEntryEvents(events::add);
    }

    private final List<EntryEvent> events = new ArrayList<>();

    /**
     * Changes the version on the already loaded Application, then builds a new splash with no
     * intent, so the splash's version check compares this value with the installed one.
     */
    private SplashActivity splashWithServerVersion(String latestVersion) {
        ApplicationManager.getInstance().getApplication().setLatestVersion(latestVersion);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void newerServerVersionAsksToUpdateOrGoOn() throws Exception {
        // Each pass builds its own splash, so the same dialog is checked once with update and once
        // with continue.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            SplashActivity splash = splashWithServerVersion("2024081902");
            // Runs the looper about ten seconds so the update dialog fragment is added under the
            // tag "dialog" before it is looked up.
            TestBackend.waitFor(() -> false);
            AlertDialog dialog = (AlertDialog) ((NewVersionDialog) splash.getSupportFragmentManager()
                    .findFragmentByTag("dialog")).getDialog();
            dialog.getButton(button).performClick();
            Intent[] started = new Intent[1];
            assertTrue(TestBackend.waitFor(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null));
            Intent next = started[0];
            // The positive button opens the Play Store URL from the config in a VIEW intent, and
            // the negative one goes on to the main screen.
            if (button == DialogInterface.BUTTON_POSITIVE) {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals(ApplicationManager.getInstance().getApplication().getPlayStoreUrl(), next.getDataString());
            } else {
                assertEquals(SingleScreenActivity.class.getName(), next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void unparsableServerVersionGoesOn() {
        SplashActivity splash = splashWithServerVersion("4.9");
        // A version that cannot be compared shows no dialog. Main is already started when setup
        // returns, which the test reads with no wait.
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(SingleScreenActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deepLinkOpensStationAndPlaysStream() throws Exception {
        // The link's stationId and streamId reach the main screen as its station extra, start
        // playback of that stream and are logged under the AnalyticsManager tag.
        SingleScreenActivity main = TestBackend.startMain(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://fenvitor.com/app/demo?stationId=st1&streamId=st1-show")));
        assertEquals("st1-show", PlayerManager.getInstance().getCurrentEntry().getId());
        assertEquals("st1", main.getIntent().getStringExtra(SingleScreenActivity.KEY_STATION_ID));
        assertTrue(ShadowLog.getLogsForTag("AnalyticsManager").stream().anyMatch(l -> l.msg.contains("st1-show")));
        // A link that reaches the running splash (singleTask) as a new intent is the one followed.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Clearing the recorded starts first makes the next one the start caused by the new
        // intent, here st2-show instead of the first link's stream.
        shadowOf(splash.get()).clearNextStartedActivities();
        splash.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://fenvitor.com/app/demo?stationId=st2&streamId=st2-show")));
        assertEquals("st2-show", shadowOf(splash.get()).getNextStartedActivity().getStringExtra(SingleScreenActivity.KEY_STREAM_ID));
    }

    @Test
    public void deepLinkByNewsSourceAndUnknownStation() throws Exception {
        SingleScreenActivity main = TestBackend.startMain(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://fenvitor.com/app/demo?sourceId=news2&articleId=7")));
        // sourceId=news2 has no stationId, so the station is found by the newsSource field, which
        // yields st2.
        assertEquals("st2", main.getIntent().getStringExtra(SingleScreenActivity.KEY_STATION_ID));
        main = TestBackend.startMain(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://fenvitor.com/app/demo?stationId=gone&streamId=st1-show")));
        // An unknown station id is still passed on as it came. Across both starts no entry reached
        // PREPARING, so neither the news link nor the unknown station started playback.
        assertEquals("gone", main.getIntent().getStringExtra(SingleScreenActivity.KEY_STATION_ID));
        assertTrue(events.stream().noneMatch(e -> e.getState() == EntryEvent.State.PREPARING));
    }

    @Test
    public void voiceSearchPlaysBestMatchAndNothingForAnEmptyQuery() throws Exception {
        Intent search = new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
        // The same intent object is reused, and each putExtra replaces QUERY: first "morning show"
        // picks st1-show, then "?!" matches nothing.
        TestBackend.startMain(search.putExtra(SearchManager.QUERY, "morning show"));
        assertEquals("st1-show", PlayerManager.getInstance().getCurrentEntry().getId());
        events.clear();
        TestBackend.startMain(search.putExtra(SearchManager.QUERY, "?!"));
        assertTrue(events.stream().noneMatch(e -> e.getState() == EntryEvent.State.PREPARING));
        Stream named = TestBackend.stream("st2", "st2-live");
        // Renaming the live stream in a non-Latin script checks that matchBestStream returns that
        // same object when the query equals the name exactly.
        named.setName("رادیو دو");
        assertSame(named, VoiceQueryMatcher.matchBestStream(ChannelsManager.getInstance().getChannels("st2"), "رادیو دو"));
    }

    @Test
    public void failedLoadShowsCallToListen() throws Exception {
        ApplicationManager.getInstance().setApplication(null);
        // setProperty returns the previous URL so it can be put back; the new address is one the
        // config load is expected to fail on.
        String backend = System.setProperty("backend.url", "http://127.0.0.1:1/");
        java.lang.reflect.Field client = RetrofitUtils.class.getDeclaredField("instance");
        client.setAccessible(true);
        // Clearing the cached Retrofit instance makes the next client be built from the changed
        // URL rather than the working one.
        client.set(null, null);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The failed load swaps in the call-to-listen view, so the test waits until its button
            // exists and then checks that the message has text.
            assertTrue(TestBackend.waitFor(() -> splash.findViewById(R.id.call_to_listen_button) != null));
            assertNotNull(((TextView) splash.findViewById(R.id.call_to_listen_message)).getText());
        } finally {
            System.setProperty("backend.url", backend);
            // Restoring the URL and clearing the client again lets later tests build a client
            // against the real local backend.
            client.set(null, null);
        }
    }
}
