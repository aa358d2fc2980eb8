/*
 * Robolectric tests of the settings screen, reached through the main screen's single options-menu
 * item. They cover the row list, the web views and which URLs they accept, long presses, the
 * privacy-settings row, closing the app, and the rate prompt's launch and day counters.
 * openSettings drives the menu by hand and returns the row texts. row() climbs from a text to its
 * row. openWeb and browsed tell a view opened in the app from a VIEW intent sent out. After each
 * test the consent status is reset and views are popped back to the programs list.
 */
package com.fenvitor.player.library.ui.engine.views.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestBackend;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramsList;
import com.fenvitor.player.library.ui.engine.views.rating.AppRater;
import com.fenvitor.player.library.ui.engine.views.utils.WebView;
import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SingleScreenActivity main;

    @Before
    public void openMain() throws Exception {
        ApplicationManager.getInstance().setApplication(null);
        main = TestBackend.startMain(new Intent());
    }

    /** Their bus subscriptions would outlive this test's activity. */
    @After
    public void closeViews() {
        // The consent status is static, so a test's REQUIRED setting must not leak into the next
        // test.
        ConsentInformation.setPrivacyOptionsRequirementStatusForTest(PrivacyOptionsRequirementStatus.NOT_REQUIRED);
        // Assumes a ProgramsList lies below every view a test opened; otherwise the loop never
        // ends.
        while (!(main.getTopComponent() instanceof ProgramsList)) {
            main.goBack();
        }
    }

    /** Opens settings through the action bar's one menu entry; returns the shown primary texts. */
    private List<String> openSettings() throws Exception {
        // RoboMenu lets the test create and select the menu without a toolbar; exactly one item is
        // expected.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals(1, menu.size());
        main.onOptionsItemSelected(menu.getItem(0));
        assertTrue(main.getTopComponent() instanceof ApplicationSettingsView);
        ViewGroup list = main.getTopComponent().getView().findViewById(R.id.settings_list);
        // Rows are added asynchronously, so at least one is awaited.
        assertTrue(TestBackend.waitFor(() -> list.getChildCount() > 0));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must hold a primary_text TextView, or this line throws.
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.primary_text)).getText().toString());
        }
        return texts;
    }

    private View row(String text) {
        // Goes up two parents from the matched text to the row that takes clicks; a different
        // nesting would need a different count.
        return (View) TestBackend.findText(main.getTopComponent().getView(), text).getParent().getParent();
    }

    /** Opens a web view from the top component; returns the component then on top. */
    private UIComponent openWeb(String url) {
        // Clears recorded starts, so browsed sees only what this opening sends out.
        shadowOf(main).clearNextStartedActivities();
        main.openView(WebView.createUIObject(main.getTopComponent(), url, true));
        // When the URL is refused the top component stays as it was, which callers compare with
        // assertSame.
        return main.getTopComponent();
    }

    private String browsed() {
        // Takes and removes the next started activity; callers must have one queued, or getAction
        // throws on null.
        Intent browser = shadowOf(main).getNextStartedActivity();
        return browser.getAction() + " " + browser.getDataString();
    }

    /** The settings entry used again over the list stacks no second list: About opens one web view. */
    @Test
    public void settingsListAndAboutOpensOneWebView() throws Exception {
        assertEquals(Arrays.asList("About", "Privacy policy", "Terms and conditions", "Rate the app", "Version",
                "Close app"), openSettings());
        // Used again over the open list; the two back presses below show that no second list was
        // stacked.
        openSettings();
        row("About").performClick();
        assertTrue(TestBackend.waitFor(() -> main.getTopComponent() instanceof WebView));
        // The URL the WebView shadow last loaded.
        assertEquals("https://fenvitor.com/about", shadowOf((android.webkit.WebView) main.getTopComponent().getView()).getLastLoadedUrl());
        main.onBackPressed();
        assertTrue(main.getTopComponent() instanceof ApplicationSettingsView);
        main.onBackPressed();
        assertTrue(main.getTopComponent() instanceof ProgramsList);
    }

    @Test
    public void longPressesShowVersionDialogAndMediationSuite() throws Exception {
        openSettings();
        row("Privacy policy").performLongClick(); // an item without an id: nothing happens
        row("Version").performLongClick();
        assertTrue(TestBackend.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof VersionDialog));
        // The count is read first, so the check holds whatever earlier tests launched.
        int launches = MediationTestSuite.getLaunchCount();
        row("About").performLongClick();
        assertTrue(TestBackend.waitFor(() -> MediationTestSuite.getLaunchCount() == launches + 1));
    }

    @Test
    public void privacySettingsOnlyWhenRequiredAndAdmob() throws Exception {
        // With consent REQUIRED but no AdMob id set, no privacy row is listed.
        ConsentInformation.setPrivacyOptionsRequirementStatusForTest(PrivacyOptionsRequirementStatus.REQUIRED);
        assertFalse(openSettings().contains("Privacy settings"));
        main.onBackPressed();
        ApplicationManager.getInstance().getApplication().setAdmob("x");
        // Once an AdMob id is set, the row shows third, right after Privacy policy.
        assertEquals("Privacy settings", openSettings().get(2));
        row("Privacy settings").performClick();
        // The click is seen only through log output under the UserMessagingPlatform tag.
        assertTrue(TestBackend.waitFor(() -> !ShadowLog.getLogsForTag("UserMessagingPlatform").isEmpty()));
    }

    @Test
    public void closeAppStopsLiveAndFinishes() throws Exception {
        List<EntryEvent.State> states = new ArrayList<>();
        Subscription subscription = PlayerManager.getInstance().subscribeToEntryEvents(event -> states.add(event.getState()));
        // The first stream of st1's first channel, awaited until it has STARTED.
        PlayerManager.getInstance().play(ChannelsManager.getInstance().getChannels("st1").get(0).getStreams().get(0));
        assertTrue(TestBackend.waitFor(() -> states.contains(EntryEvent.State.STARTED)));
        openSettings();
        row("Close app").performClick();
        assertTrue(TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Confirms the close dialog; the player then reaches STOPPED and the activity is
        // finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestBackend.waitFor(() -> PlayerManager.getInstance().getCurrentState() == EntryEvent.State.STOPPED));
        assertTrue(main.isFinishing());
        subscription.unsubscribe();
    }

    /** A blocked or untrusted URL (here the rate item's) leaves the settings list on top. */
    @Test
    public void webViewLoadsOnlyTrustedUrlsAndRoutesNavigations() throws Exception {
        // The rate URL is on another host, so tapping its row opens a browser intent and the
        // settings list stays on top.
        ApplicationManager.getInstance().getApplication().setRateAppUrl("https://example.com/rate");
        openSettings();
        UIComponent settings = main.getTopComponent();
        shadowOf(main).clearNextStartedActivities();
        row("Rate the app").performClick();
        assertTrue(TestBackend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(Intent.ACTION_VIEW + " https://example.com/rate", browsed());
        assertSame(settings, main.getTopComponent());
        // An .apk URL on the app's own host is refused: no view is opened and no intent is sent.
        assertSame(settings, openWeb("https://fenvitor.com/app.apk"));
        assertNull(shadowOf(main).getNextStartedActivity());
        android.webkit.WebView web = (android.webkit.WebView) ((WebView) openWeb("https://fenvitor.com/about")).getView();
        assertEquals("https://fenvitor.com/about", shadowOf(web).getLastLoadedUrl());
        // Same-host navigation stays in the web view (false); another host is overridden (true)
        // and sent out as a VIEW intent.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://fenvitor.com/terms"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/page"));
        assertEquals(Intent.ACTION_VIEW + " https://example.org/page", browsed());
    }

    /**
     * Each AppRater.init call counts as one launch.
     */
    private void launches(int count) {
        for (int i = 0; i < count; i++) {
            AppRater.init(main);
        }
    }

    @Test
    public void ratePromptAfterLaunchesAndDaysAndAskLaterThriceTurnsItOff() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        long day = 86_400_000L, now = System.currentTimeMillis();
        // Installed one day ago with the count at zero: three launches still bring no prompt.
        prefs.edit().putLong("apprater_install_date", now - day).putInt("apprater_launch_times", 0).commit();
        launches(3);
        assertFalse(AppRater.showRateDialogIfNeeded(main)); // installed a day ago
        // Installed four days ago. In each round two launches bring no prompt and a third brings
        // it; then "ask later" is chosen.
        prefs.edit().putLong("apprater_install_date", now - 4 * day).putInt("apprater_launch_times", 0).commit();
        for (int round = 0; round < 3; round++) {
            launches(2);
            assertFalse(AppRater.showRateDialogIfNeeded(main));
            launches(1);
            assertTrue(AppRater.showRateDialogIfNeeded(main));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // Runs the main looper so the click's dismissal is handled before isShowing is
            // checked.
            shadowOf(main.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            launches(3);
            assertFalse(AppRater.showRateDialogIfNeeded(main)); // asked later just now
            // Back-dates the ask-later mark by four days and zeroes the count, so each round
            // starts like the first.
            prefs.edit().putLong("apprater_ask_later", now - 4 * day).putInt("apprater_launch_times", 0).commit();
        }
        // After three ask-laters in a row the don't-show flag is set, and three more launches
        // bring no prompt.
        assertTrue(prefs.getBoolean("apprater_dont_show_anymore", false));
        launches(3);
        assertFalse(AppRater.showRateDialogIfNeeded(main));
    }
}
