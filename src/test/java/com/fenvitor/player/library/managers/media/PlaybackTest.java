package com.fenvitor.player.library.managers.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestBackend;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private final List<EntryEvent.State> states = new ArrayList<>();
    private SingleScreenActivity main;

    @Before
    public void openMain() throws Exception {
        ApplicationManager.getInstance().setApplication(null);
        main = TestBackend.startMain(new Intent());
        PlayerManager.getInstance().subscribeToEntryEvents(event -> states.add(event.getState()));
    }

    private boolean reaches(EntryEvent.State state) throws InterruptedException {
        return TestBackend.waitFor(() -> states.contains(state));
    }

    /** A row click plays the on-demand stream to STARTED, then to END when its file ends. */
    @Test
    public void listClickPlaysToTheEnd() throws Exception {
        ((View) TestBackend.findText(main.getWindow().getDecorView(), "Morning Show Episode 1").getParent()).performClick();
        assertTrue(reaches(EntryEvent.State.STARTED));
        assertTrue(reaches(EntryEvent.State.END));
        assertEquals("src=app", ((AudioPlayer) PlayerManager.getInstance().getCurrentPlayer()).getExoPlayer()
                .getCurrentMediaItem().localConfiguration.uri.getQuery());
    }

    /** The ICY title of the live stream becomes the track data the player view shows. */
    @Test
    public void icyTitleReachesThePlayerView() throws Exception {
        PlayerManager.getInstance().play(TestBackend.stream("st1", "st1-live"));
        TextView title = main.findViewById(R.id.track_title);
        assertTrue(TestBackend.waitFor(() -> "Morning Show - Song A".contentEquals(title.getText())));
        assertEquals("Radio One Live", ((TextView) main.findViewById(R.id.stream_name)).getText().toString());
    }

    /** The service's notification shows while playing; its stop action stops and removes it. */
    @Test
    public void notificationShowsAndStopActionStops() throws Exception {
        ExoPlayerService service = Robolectric.buildService(ExoPlayerService.class).create().get();
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        PlayerManager.getInstance().play(TestBackend.stream("st1", "st1-live"));
        assertTrue(reaches(EntryEvent.State.STARTED));
        assertTrue(TestBackend.waitFor(() -> shadowOf(notifications).size() == 1));
        service.onStartCommand(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP)), 0, 1);
        assertTrue(reaches(EntryEvent.State.STOPPED));
        assertTrue(TestBackend.waitFor(() -> shadowOf(notifications).size() == 0));
    }

    /** A stream that fails is retried once, then reported as an error. */
    @Test
    public void failingStreamIsRetriedOnceThenErrors() throws Exception {
        Stream missing = TestBackend.stream("st1", "st1-show");
        missing.setUrl(missing.getUrl().replace("show.wav", "missing.wav"));
        PlayerManager.getInstance().play(missing);
        assertTrue(reaches(EntryEvent.State.ERROR));
        assertEquals(2, states.stream().filter(state -> state == EntryEvent.State.PREPARING).count());
    }

    /** A needsAuth stream plays with the backend's token and is refused without one. */
    @Test
    public void needsAuthStreamPlaysOnlyWithToken() throws Exception {
        Stream secure = TestBackend.stream("st2", "st2-live");
        PlayerManager.getInstance().play(secure);
        assertTrue(reaches(EntryEvent.State.STARTED));
        states.clear();
        secure.setNeedsAuth(false);
        PlayerManager.getInstance().play(secure);
        assertTrue(reaches(EntryEvent.State.ERROR));
        assertTrue(!states.contains(EntryEvent.State.STARTED));
    }

    /** Paused after its end, an on-demand stream played again starts over. */
    @Test
    public void playAfterEndAndPauseStartsOver() throws Exception {
        PlayerManager.getInstance().play(TestBackend.stream("st1", "st1-show"));
        assertTrue(reaches(EntryEvent.State.END));
        states.clear();
        PlayerManager.getInstance().pause();
        PlayerManager.getInstance().resume();
        assertTrue(reaches(EntryEvent.State.STARTED));
    }

    /** The retry's prepare resumes an on-demand stream at its last position, kept in seconds. */
    @Test
    public void retryResumesAtTheLastPosition() throws Exception {
        PlayerManager.getInstance().play(TestBackend.stream("st1", "st1-show"));
        AudioPlayer player = (AudioPlayer) PlayerManager.getInstance().getCurrentPlayer();
        player.lastPosition = 1;
        player.onPlayPrepare();
        assertEquals(1000, player.getExoPlayer().getCurrentPosition());
    }

    /** An on-demand stream ending well before its duration counts as an error, not an end. */
    @Test
    public void endingShortOfTheDurationIsAnError() throws Exception {
        Stream show = TestBackend.stream("st1", "st1-show");
        show.setDuration(60L);
        PlayerManager.getInstance().play(show);
        assertTrue(reaches(EntryEvent.State.ERROR));
        assertTrue(!states.contains(EntryEvent.State.END));
    }
}
