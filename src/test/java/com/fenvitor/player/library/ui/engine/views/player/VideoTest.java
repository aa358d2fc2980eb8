/*
 * Robolectric tests of video in the main screen. Each test starts main afresh, plays a TestBackend
 * stream through the PlayerManager singleton, and checks the outcome: the video frame's visibility
 * and full-screen size, the full-screen requests sent from rotation, and the bridge from the
 * YouTube library's callbacks to PlayerManager's entry events. The rotation test reads a private
 * orientation listener by reflection and feeds it angles by hand, with real sleeps between them.
 * The YouTube test stands in for the library player with a dynamic proxy.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestBackend;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.media.VideoUtils;
import com.fenvitor.player.library.managers.media.YoutubePlayer;
import com.fenvitor.player.library.ui.FullScreenRequestBus;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.playerlibrary.model.Stream;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Set fresh for each test by openMain; frame is the view whose visibility and layout size the
     * tests check.
     */
    private SingleScreenActivity main;
    private View frame;

    @Before
    public void openMain() throws Exception {
        // Drops any application that an earlier test left in the shared manager, before main
        // starts.
        ApplicationManager.getInstance().setApplication(null);
        main = TestBackend.startMain(new Intent());
        frame = main.findViewById(R.id.video_frame);
    }

    /** A video stream shows the frame, an audio one hides it; full screen resizes it to the display. */
    @Test
    public void videoFrameFollowsTheStreamAndFullScreen() throws Exception {
        // st1-hls is the video case here; the audio st1-live further down hides the frame again.
        PlayerManager.getInstance().play(TestBackend.stream("st1", "st1-hls"));
        assertTrue(TestBackend.waitFor(() -> frame.getVisibility() == View.VISIBLE));
        FullScreenRequestBus.getInstance().post(true);
        // waitFor with a condition that never holds just uses up its whole wait, so the
        // full-screen request and the controller's hide timer get to run.
        TestBackend.waitFor(() -> false);
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        int width = main.getResources().getDisplayMetrics().widthPixels;
        int height = main.getResources().getDisplayMetrics().heightPixels;
        // In full screen the frame's height is the display's shorter side and its width at least
        // the longer side. For example, on a 480 by 800 display the height is 480 and the width is
        // 800 or more.
        assertEquals(Math.min(width, height), params.height);
        assertTrue(params.width >= Math.max(width, height));
        assertFalse(main.getSupportActionBar().isShowing());
        // Lean back: the hide timer ran out in full screen and hid the ExoPlayer controller.
        assertFalse(((androidx.media3.ui.PlayerView) ((ViewGroup) main.findViewById(R.id.exo_view_container))
                .getChildAt(0)).getUseController());
        PlayerManager.getInstance().play(TestBackend.stream("st1", "st1-live"));
        // The frame becomes INVISIBLE for audio, not GONE, so it still takes up its space.
        assertTrue(TestBackend.waitFor(() -> frame.getVisibility() == View.INVISIBLE));
    }

    /** Rotation asks for full screen by bucket, at most every 2 s and after a 20-degree turn. */
    @Test
    public void rotationRequestsFullScreenWithGuards() throws Exception {
        // Turns on auto-rotate in system settings before the listener is driven.
        Settings.System.putInt(main.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        PlayerManager.getInstance().play(TestBackend.stream("st1", "st1-hls"));
        main.findViewById(R.id.mini_button).performClick();
        // The listener is reached through three private fields in turn: the activity's player
        // view, that view's video helper, and the helper's orientation listener.
        Field util = PlayerView.class.getDeclaredField("videoUtil");
        util.setAccessible(true);
        Field listener = PlayerViewVideoUtil.class.getDeclaredField("orientationEventListener");
        listener.setAccessible(true);
        Field playerView = SingleScreenActivity.class.getDeclaredField("playerView");
        playerView.setAccessible(true);
        OrientationEventListener rotation = (OrientationEventListener) listener.get(util.get(playerView.get(main)));
        List<Boolean> requests = new ArrayList<>();
        // From here on, each value posted on the bus is collected in order.
        FullScreenRequestBus.getInstance().observe().subscribe(requests::add);
        // One full wait, so the angles below arrive after the setup work has settled.
        TestBackend.waitFor(() -> false);
        // Expected trace: 90 gives true; 0 comes within 2 s and is dropped; 50, after 2.1 s, gives
        // false; 65 is only 15 degrees past 50 and is dropped; 270 gives true, 2.1 s after the
        // last request. That makes true, false, true.
        rotation.onOrientationChanged(90);
        rotation.onOrientationChanged(0);
        // Real sleeps, 100 ms past the 2 s guard each time.
        Thread.sleep(2100);
        rotation.onOrientationChanged(50);
        Thread.sleep(2100);
        rotation.onOrientationChanged(65);
        rotation.onOrientationChanged(270);
        assertEquals(List.of(true, false, true), requests);
    }

    /** YOUTUBE streams play through YoutubePlayer; its library callbacks reach PlayerManager's events. */
    @Test
    public void youtubeEventsReachThePlayerManager() throws Exception {
        List<EntryEvent.State> states = new ArrayList<>();
        PlayerManager.getInstance().subscribeToEntryEvents(event -> states.add(event.getState()));
        List<String> loaded = new ArrayList<>();
        // The proxy stands in for the library player: it records the id passed to each loadVideo
        // call.
        YouTubePlayer library = (YouTubePlayer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {YouTubePlayer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("loadVideo")) {
                        loaded.add((String) args[0]);
                    }
                    // null is a valid answer for void and object returns, but a method returning a
                    // primitive boolean needs a value, so it gets true.
                    return method.getReturnType() == boolean.class ? true : null;
                });
        PlayerManager.getInstance().play(TestBackend.stream("st1", "st1-yt"));
        YoutubePlayer player = (YoutubePlayer) PlayerManager.getInstance().getCurrentPlayer();
        // Drives the library callbacks by hand: onReady hands over the proxy, then a PLAYING state
        // change follows.
        player.onReady(library);
        player.onStateChange(library, PlayerConstants.PlayerState.PLAYING);
        // Anything before the first PREPARING is cut off; from there on exactly PREPARING then
        // STARTED must follow.
        assertEquals(List.of(EntryEvent.State.PREPARING, EntryEvent.State.STARTED),
                states.subList(states.indexOf(EntryEvent.State.PREPARING), states.size()));
        assertTrue(TestBackend.waitFor(() -> frame.getVisibility() == View.VISIBLE));
        // Played again after a stop, it loads the video anew.
        player.stop();
        player.play();
        // A second YouTube stream reuses the library player that VideoUtils keeps.
        PlayerManager.getInstance().play(TestBackend.stream("st1", "st1-yt"));
        assertEquals(library, VideoUtils.getInstance().getYouTubePlayer());
        // The same id is loaded three times: on ready, on play after the stop, and for the second
        // stream through the kept library player.
        assertEquals(List.of("M7lc1UVf-VE", "M7lc1UVf-VE", "M7lc1UVf-VE"), loaded);
    }
}
