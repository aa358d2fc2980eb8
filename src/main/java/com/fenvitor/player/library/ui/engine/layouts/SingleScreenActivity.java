package com.fenvitor.player.library.ui.engine.layouts;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;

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
import com.fenvitor.player.library.ui.engine.views.calltolisten.CallToListenView;
import com.fenvitor.player.library.ui.engine.views.player.PlayerView;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramsList;
import com.fenvitor.player.library.ui.engine.views.rating.AppRater;
import com.fenvitor.player.library.ui.engine.views.settings.ApplicationSettingsView;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Station;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The main screen: a stack of UIComponents (the station's ProgramsList at the bottom) above the
 * player view. Opens the station from the KEY_STATION_ID extra and plays the KEY_STREAM_ID stream
 * or the best match for KEY_VOICE_QUERY. Enters and leaves full screen on FullScreenRequestBus.
 */
public class SingleScreenActivity extends BaseActivity implements UIHost {

    public static final String KEY_STATION_ID = "station_id";
    public static final String KEY_STREAM_ID = "stream_id";
    public static final String KEY_SOURCE_ID = "source_id";
    public static final String KEY_ARTICLE_ID = "article_id";
    public static final String KEY_VOICE_QUERY = "voice_query";

    private static final int MENU_SETTINGS = 1;

    private final List<UIComponent> components = new ArrayList<>();

    private FrameLayout componentContainer;
    private FrameLayout playerContainer;
    private PlayerView playerView;
    private String stationId;
    private boolean initialized = false;

    private Subscription fullScreenRequestSubscription;

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.an_single_screen);
        componentContainer = findViewById(R.id.component_container);
        playerContainer = findViewById(R.id.player_container);

        fullScreenRequestSubscription = FullScreenRequestBus.getInstance().observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setFullScreen, Throwable::printStackTrace);
    }

    @Override
    protected void initialize() {
        super.initialize();
        if (initialized || isFinishing() || isDestroyed()) {
            return;
        }
        initialized = true;

        stationId = getIntent().getStringExtra(KEY_STATION_ID);
        if (TextUtils.isEmpty(stationId)) {
            stationId = defaultStationId();
        }
        Log.d(TAG, "initialize stationId=" + stationId);
        ApplicationManager.setLastStationId(stationId);

        openView(ProgramsList.createUIObject(null, stationId));
        playerView = new PlayerView(this, playerContainer);

        playFromIntent(getIntent());
        AppRater.showRateDialogIfNeeded(this);
    }

    @Override
    protected void initializationFailed() {
        super.initializationFailed();
        if (components.isEmpty() && !isFinishing()) {
            openView(new UIObject(CallToListenView.TYPENAME, null));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Only reached when the manifest reuses this activity: play what the new intent asks for.
        if (initialized) {
            playFromIntent(intent);
        }
    }

    /** The application's default station, else its first station, else null. */
    private String defaultStationId() {
        ApplicationManager manager = ApplicationManager.getInstance();
        String id = manager.getDefaultStationId();
        if (TextUtils.isEmpty(id)) {
            List<Station> stations = manager.getApplicationStations();
            if (stations != null && !stations.isEmpty() && stations.get(0) != null) {
                id = stations.get(0).getId();
            }
        }
        return id;
    }

    /** Plays the KEY_STREAM_ID stream, else the best match for KEY_VOICE_QUERY, if any. */
    private void playFromIntent(Intent intent) {
        String streamId = intent.getStringExtra(KEY_STREAM_ID);
        String voiceQuery = intent.getStringExtra(KEY_VOICE_QUERY);
        Log.d(TAG, "streamId=" + streamId + " voiceQuery=" + voiceQuery
                + " sourceId=" + intent.getStringExtra(KEY_SOURCE_ID)
                + " articleId=" + intent.getStringExtra(KEY_ARTICLE_ID));
        List<Channel> channels = ChannelsManager.getInstance().getChannels(stationId);

        Stream stream = null;
        if (!TextUtils.isEmpty(streamId)) {
            stream = findStream(channels, streamId);
            if (stream == null) {
                Log.w(TAG, "stream " + streamId + " not found in station " + stationId);
            }
        } else if (!TextUtils.isEmpty(voiceQuery)) {
            stream = VoiceQueryMatcher.matchBestStream(channels, voiceQuery);
            if (stream == null) {
                Log.w(TAG, "no stream matches " + voiceQuery);
            }
        }
        if (stream != null) {
            Log.d(TAG, "play " + stream.getId());
            PlayerManager.getInstance().play(stream);
        }
    }

    private static Stream findStream(List<Channel> channels, String streamId) {
        if (channels == null) {
            return null;
        }
        for (Channel channel : channels) {
            if (channel == null || channel.getStreams() == null) {
                continue;
            }
            for (Stream stream : channel.getStreams()) {
                if (stream != null && streamId.equals(stream.getId())) {
                    return stream;
                }
            }
        }
        return null;
    }

    /* component stack */

    /** The component on top, or null. */
    public UIComponent getTopComponent() {
        return components.isEmpty() ? null : components.get(components.size() - 1);
    }

    @Override
    public void openView(UIObject uiObject) {
        UIComponent top = getTopComponent();
        UIComponent component = UIComponentFactory.getUIComponent(uiObject, top, this, getSupportFragmentManager());
        if (component == null) {
            Log.w(TAG, "openView: no component for " + uiObject);
            return;
        }
        Log.d(TAG, "openView " + component.getTYPENAME());
        View view = component.getView();
        if (view.getParent() == null) {
            componentContainer.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // The views below stay attached (hidden), so their pagers keep their fragments.
        if (top != null && top.getView() != null) {
            top.getView().setVisibility(View.GONE);
        }
        view.setVisibility(View.VISIBLE);
        components.add(component);
        updateTitle();
    }

    @Override
    public void goBack() {
        if (components.size() <= 1) {
            Log.d(TAG, "goBack: nothing below");
            return;
        }
        UIComponent top = components.remove(components.size() - 1);
        Log.d(TAG, "goBack from " + top.getTYPENAME());
        View topView = top.getView();
        top.clean();
        if (topView != null && topView.getParent() == componentContainer) {
            componentContainer.removeView(topView);
        }
        UIComponent previous = getTopComponent();
        if (previous != null && previous.getView() != null) {
            previous.getView().setVisibility(View.VISIBLE);
        }
        updateTitle();
    }

    /** Number of components on the stack. */
    public int getComponentCount() {
        return components.size();
    }

    private void updateTitle() {
        UIComponent top = getTopComponent();
        String title = top == null ? null : top.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.cfg_application_name);
        }
        setTitle(title);
    }

    @Override
    public void onBackPressed() {
        if (isFullScreen()) {
            FullScreenRequestBus.getInstance().post(false);
        } else if (components.size() > 1) {
            goBack();
        } else {
            super.onBackPressed();
        }
    }

    /* settings menu */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.an_settings);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTINGS) {
            openSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Opens the application settings, unless they are on top already. */
    public void openSettings() {
        UIComponent top = getTopComponent();
        if (top != null && ApplicationSettingsView.TYPENAME.equals(top.getTYPENAME())) {
            return;
        }
        openView(new UIObject(ApplicationSettingsView.TYPENAME, top));
    }

    /* full screen */

    private void setFullScreen(Boolean request) {
        boolean fullScreen = request != null && request;
        Log.d(TAG, "setFullScreen " + fullScreen);
        ActionBar actionBar = getSupportActionBar();
        if (fullScreen) {
            if (actionBar != null) {
                actionBar.hide();
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            componentContainer.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            if (actionBar != null) {
                actionBar.show();
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            componentContainer.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        FullScreenStatusBus.getInstance().post(fullScreen);
    }

    /* exit */

    /** Asks whether to close the app; yes stops live playback and removes the task. */
    public void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.an_exit_prompt)
                .setPositiveButton(R.string.an_yes, (dialog, which) -> {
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
        resetHideTimer();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        if (fullScreenRequestSubscription != null) {
            fullScreenRequestSubscription.unsubscribe();
            fullScreenRequestSubscription = null;
        }
        for (int i = components.size() - 1; i >= 0; i--) {
            try {
                components.get(i).clean();
            } catch (Exception e) {
                Log.e(TAG, "clean failed", e);
            }
        }
        components.clear();
        if (playerView != null) {
            playerView.clean();
            playerView = null;
        }
        // Leaves no stale full-screen state for the next screen.
        if (isFullScreen()) {
            FullScreenStatusBus.getInstance().post(false);
        }
        super.onDestroy();
    }
}
