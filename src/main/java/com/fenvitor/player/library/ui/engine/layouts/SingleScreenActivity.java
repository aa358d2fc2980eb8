/*
 * Runs the app's main screen. Once the config is loaded it picks a station, pushes a ProgramsList
 * as the bottom of a stack of UIComponents, builds the player view and starts a stream chosen by
 * id or by voice query. Components opened later are pushed on top and hide the ones below; back
 * pops them off. The activity also applies full-screen requests from FullScreenRequestBus,
 * announces each change on FullScreenStatusBus, and releases its subscription and components in
 * onDestroy.
 */
package com.fenvitor.player.library.ui.engine.layouts;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.media.MediaPlayerNotificationManager;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.media.VoiceQueryMatcher;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.BaseActivity;
import com.fenvitor.player.library.ui.FullScreenRequestBus;
import com.fenvitor.player.library.ui.FullScreenStatusBus;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIHost;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.player.PlayerView;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramsList;
import com.fenvitor.player.library.ui.engine.views.rating.AppRater;
import com.fenvitor.player.library.ui.engine.views.settings.ApplicationSettingsView;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayDeque;
import java.util.List;

import rx.Subscription;

/** The main screen: the UIComponent stack (ProgramsList at the bottom) under the player view. */
public class SingleScreenActivity extends BaseActivity implements UIHost {

    /**
     * These are intent extra keys; initialize() reads the station, stream and voice-query ones.
     */
    public static final String KEY_STATION_ID = "station_id";
    public static final String KEY_STREAM_ID = "stream_id";
    public static final String KEY_SOURCE_ID = "source_id";
    public static final String KEY_ARTICLE_ID = "article_id";
    public static final String KEY_VOICE_QUERY = "voice_query";

    /**
     * push and peek both work on the head, so the head is the visible component and the tail is
     * the ProgramsList.
     */
    private final ArrayDeque<UIComponent> components = new ArrayDeque<>();
    private PlayerView playerView;
    private Subscription fullScreenRequestSubscription;

    @Override
    public void onCreate() {
        // Runs from BaseActivity.onCreate before the Initializer, so the layout exists and
        // full-screen requests are handled even before initialize().
        setContentView(R.layout.an_single_screen);
        fullScreenRequestSubscription = FullScreenRequestBus.getInstance().observe().subscribe(this::setFullScreen);
    }

    @Override
    protected void initialize() {
        // The station falls back in order to the intent extra, then the configured default, then
        // the first station of the config; get(0) needs at least one station.
        String stationId = getIntent().getStringExtra(KEY_STATION_ID);
        if (TextUtils.isEmpty(stationId)) {
            stationId = ApplicationManager.getInstance().getDefaultStationId();
        }
        if (TextUtils.isEmpty(stationId)) {
            stationId = ApplicationManager.getInstance().getApplicationStations().get(0).getId();
        }
        ApplicationManager.setLastStationId(stationId);
        // This root component has no parent, so getStationId calls from components opened above it
        // stop at this one.
        openView(ProgramsList.createUIObject(null, stationId));
        playerView = new PlayerView(this, findViewById(R.id.player_container));

        List<Channel> channels = ChannelsManager.getInstance().getChannels(stationId);
        String streamId = getIntent().getStringExtra(KEY_STREAM_ID);
        // The voice-query match is the fallback, and a stream whose id equals the stream_id extra
        // replaces it. When the extra is null no id matches, and when channels is null or nothing
        // matches, nothing plays.
        Stream stream = VoiceQueryMatcher.matchBestStream(channels, getIntent().getStringExtra(KEY_VOICE_QUERY));
        if (channels != null) {
            for (Channel channel : channels) {
                for (Stream candidate : channel.getStreams()) {
                    if (candidate.getId().equals(streamId)) {
                        stream = candidate;
                    }
                }
            }
        }
        if (stream != null) {
            PlayerManager.getInstance().play(stream);
        }
        AppRater.showRateDialogIfNeeded(this);
    }

    public UIComponent getTopComponent() {
        // Returns null on an empty stack, because ArrayDeque.peek does not throw.
        return components.peek();
    }

    @Override
    public void openView(UIObject uiObject) {
        // sharedUI is always passed as null here.
        UIComponent opened = UIComponentFactory.getUIComponent(uiObject.getTypename(), uiObject,
                uiObject.getParent(), this, null, getSupportFragmentManager());
        // A component with nothing to show (a web view whose URL went to the browser) is not pushed.
        if (opened.getView() == null) {
            return;
        }
        // Hidden, not removed: their pagers keep their fragments.
        for (UIComponent component : components) {
            // getView returns the cached view here, so this only hides views that already exist.
            component.getView().setVisibility(View.GONE);
        }
        components.push(opened);
        ((ViewGroup) findViewById(R.id.component_container)).addView(opened.getView());
        updateTitle();
    }

    @Override
    public void goBack() {
        // At least two components must be on the stack: after the pop, peek must still return the
        // one to show. onBackPressed checks this.
        components.pop().clean();
        components.peek().getView().setVisibility(View.VISIBLE);
        updateTitle();
    }

    private void updateTitle() {
        String title = components.peek().getTitle();
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.cfg_application_name) : title);
    }

    @Override
    public void onBackPressed() {
        // With only the ProgramsList left, back goes to the default handling, which finishes the
        // activity.
        if (components.size() > 1) {
            goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.an_settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // One settings view at most: the entry goes back to the one on the stack, else opens it.
        if (components.stream().noneMatch(component -> component instanceof ApplicationSettingsView)) {
            // The new settings view's parent is the current top, so it inherits that component's
            // station id.
            openView(new UIObject(ApplicationSettingsView.TYPENAME, components.peek()));
        }
        // If settings was just opened it is already on top and the loop does not run; otherwise
        // every component above the existing settings view is popped.
        while (!(components.peek() instanceof ApplicationSettingsView)) {
            goBack();
        }
        return true;
    }

    private void setFullScreen(Boolean fullScreen) {
        // Kept on BaseActivity so that resetHideTimer knows whether to schedule hiding.
        this.fullScreen = fullScreen;
        if (fullScreen) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
        // IMMERSIVE_STICKY keeps the bars hidden after a swipe shows them briefly; 0 restores the
        // normal bars.
        getWindow().getDecorView().setSystemUiVisibility(fullScreen ? View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0);
        setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        FullScreenStatusBus.getInstance().post(fullScreen);
        // In full screen this shows the controls and schedules them to hide; when leaving full
        // screen it only cancels a pending hide.
        resetHideTimer();
    }

    public void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.an_exit_prompt)
                .setPositiveButton(R.string.an_yes, (dialog, which) -> {
                    // The stop is marked as the user's before stopLive, but only when the
                    // notification manager exists; finishAndRemoveTask also removes the task from
                    // recents.
                    if (MediaPlayerNotificationManager.instance != null) {
                        MediaPlayerNotificationManager.instance.setStoppedByUser(true);
                    }
                    PlayerManager.getInstance().stopLive();
                    finishAndRemoveTask();
                })
                .setNegativeButton(R.string.an_no, null)
                .show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch restarts the 3 s hide countdown before the event is dispatched.
        resetHideTimer();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // The bus is process-wide, so without this it would keep calling setFullScreen on the
        // destroyed activity.
        fullScreenRequestSubscription.unsubscribe();
        for (UIComponent component : components) {
            component.clean();
        }
        // playerView stays null if initialize() never ran, for example after
        // initializationFailed().
        if (playerView != null) {
            playerView.clean();
        }
        super.onDestroy();
    }
}
