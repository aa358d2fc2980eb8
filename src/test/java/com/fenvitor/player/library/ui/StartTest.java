/*
 * Robolectric start-up tests. One builds the splash activity on its own and checks its views. The
 * other stores a last station id in the shared ApplicationManager, launches the main screen
 * through TestBackend, and polls until a programs list for that station is on top with its three
 * tabs filled in.
 */
package com.fenvitor.player.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestBackend;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramsList;
import com.hold1.pagertabsindicator.PagerTabsIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The splash layout inflates with the app's theme and resources. */
    @Test
    public void splashShowsItsLayout() {
        // Only create() runs, so the checks see the layout as inflated in onCreate, before start
        // or resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertNotNull(splash.findViewById(R.id.loading_progress));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.logo).getVisibility());
    }

    /** Splash loads the config and opens the stored last station, which is still listed. */
    @Test
    public void startOpensLastStationWithItsPrograms() throws Exception {
        // The manager gets Robolectric's application before the station id is stored and before
        // the main screen starts.
        ApplicationManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        ApplicationManager.setLastStationId("st2");
        SingleScreenActivity main = TestBackend.startMain(new Intent());
        // The launch Intent was empty, so this station extra was added on the way in from the
        // stored id.
        assertEquals("st2", main.getIntent().getStringExtra(SingleScreenActivity.KEY_STATION_ID));
        // Polled rather than checked at once, because the programs list becomes the top component
        // asynchronously.
        assertTrue(TestBackend.waitFor(() -> main.getTopComponent() instanceof ProgramsList));
        ProgramsList list = (ProgramsList) main.getTopComponent();
        assertEquals("st2", list.getStationId());
        PagerTabsIndicator tabs = list.getIndicator();
        // The tab count is polled too, because the indicator gains its tabs after the list is
        // shown.
        assertTrue(TestBackend.waitFor(() -> tabs.getTabCount() == 3));
    }
}
