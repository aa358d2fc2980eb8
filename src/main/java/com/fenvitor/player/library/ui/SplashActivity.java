/*
 * Launch screen that shows a loading layout while BaseActivity initializes, then picks the station
 * to open and forwards to SingleScreenActivity. After initialization, checkForUpdate either shows
 * a NewVersionDialog, when the store build is older than the server's latest version, or calls
 * startPlayer, which also runs for each new intent. startPlayer resolves the station id from the
 * last opened station, the default station or the first station, lets an ACTION_VIEW deep link
 * override it, and adds any voice search query. It then passes everything as extras and finishes
 * this activity. If initialization fails, a fallback view replaces the loading layout.
 */
package com.fenvitor.player.library.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentTransaction;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.AppStateManager;
import com.fenvitor.player.library.managers.Initializer;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.player.library.utils.Profiler;
import com.fenvitor.playerlibrary.model.Station;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    /**
     * Kept across startPlayer calls, so an intent delivered through onNewIntent starts from the id
     * resolved last time and skips the last-opened and default lookups unless a deep link replaces
     * it.
     */
    private String stationId = null;
    private String streamId = null;
    private String newsSourceId = null;
    private String articleId = null;

    /**
     * When not null, startPlayer reads its "station_id" value before any other fallback.
     */
    private JSONObject branchParams = null;

    private View failView;

    @Override
    public void onCreate() {
        // app visible
        AppStateManager.getInstance().setAppVisible(true);
        // init profiling
        if (Initializer.getInstance() == null) {
            //first create
            Profiler.getInstance().start("application:load");
        } else {
            // A non-null Initializer is taken to mean the application is already loaded, which
            // ends the timing started on the first create.
            Profiler.getInstance().end("application:load");
        }
        super.onCreate();
        // The loading layout stays up until startPlayer finishes this activity or
        // initializationFailed replaces it.
        setLoadingLayout();
    }


    @Override
    protected void initialize() {
        super.initialize();
        // The update check runs only after base initialization, and it is what leads to
        // startPlayer.
        checkReferrer();
    }

    @Override
    protected void initializationFailed() {
        super.initializationFailed();
        // failView is set only once the fallback view has been built, so later failure callbacks
        // keep the screen already shown.
        if (failView != null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIComponent ui = UIComponentFactory.getUIComponent("call_to_listen_view", null, null, SplashActivity.this, null, getSupportFragmentManager());
                failView = ui.getView();
                setContentView(failView);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        // Replacing the stored intent makes startPlayer read the action, data and extras of the
        // new intent rather than the launch one.
        setIntent(intent);
        startPlayer();
    }

    private void setLoadingLayout() {
        setContentView(R.layout.an_splash);

        ProgressBar loadingProgressBar = findViewById(R.id.loading_progress);
        Drawable progressDrawable = loadingProgressBar.getIndeterminateDrawable();
        // MULTIPLY tints the indeterminate spinner with the configured splash color.
        progressDrawable.setColorFilter(getResources().getColor(R.color.an_splashing_loading_color), PorterDuff.Mode.MULTIPLY);

        //LOGO IMAGE
        ImageView logoImageView = findViewById(R.id.logo);
        if (getResources().getBoolean(R.bool.cfg_show_app_logo)) {
            logoImageView.setVisibility(View.VISIBLE);
        } else {
            logoImageView.setVisibility(View.GONE);
        }

    }

    public void checkForUpdate() {
        if (getResources().getBoolean(R.bool.cfg_is_on_store)) {
            // These defaults make any failure fall through to startPlayer: with no package info
            // the device version stays at Integer.MAX_VALUE, and a latest version that cannot be
            // parsed leaves the server version at 0.
            int deviceVersion = Integer.MAX_VALUE;
            int serverVersion = 0;

            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                deviceVersion = pInfo.versionCode;
                serverVersion = Integer.parseInt(
                        ApplicationManager.getInstance().getApplication().getLatestVersion()
                );

            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "deviceVersion=" + deviceVersion + " serverVersion=" + serverVersion);

            // For example, device code 41 and server "42" shows the dialog and does not call
            // startPlayer here, while 42 and "42" goes straight on.
            if (deviceVersion < serverVersion) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                NewVersionDialog dialogFragment = new NewVersionDialog();
                ft.add(dialogFragment, "dialog");
                // Allowing state loss keeps the commit from throwing if the activity state has
                // already been saved.
                ft.commitAllowingStateLoss();
            } else {
                startPlayer();
            }
        } else {
            startPlayer();
        }
    }

    private void checkReferrer() {
        checkForUpdate();
    }


    public void startPlayer() {

        // analytics library
        AnalyticsManager.getInstance().trackScreenView(AnalyticsManager.ScreenName.splash);

        // move to single screen activity
        Intent intent = new Intent(this, SingleScreenActivity.class);

        // debug intent info

        String intentAction = getIntent().getAction();
        Uri intentData = getIntent().getData();

        Log.d(TAG, "" + intentAction + "  " + (intentData != null ? intentData.toString() : ""));

        // prepare stationId

        if (branchParams != null) {
            stationId = branchParams.optString("station_id", null);
        }

        // Fallback order: branchParams, then the last opened station if it still exists, the
        // default station, and finally the first station in the list.
        if (TextUtils.isEmpty(stationId)) {
            stationId = getLastOpenedStationId();
        }
        // if we have no last station id, or it's not available use the default station, then the first in list
        if (TextUtils.isEmpty(stationId) && isApplicationLoaded()) {
            // The default and first-station fallbacks need the loaded application; without it
            // stationId can stay empty.
            stationId = ApplicationManager.getInstance().getDefaultStationId();
            if (TextUtils.isEmpty(stationId)) {
                List<Station> stationList = getStations();
                if (stationList.size() > 0 && stationList.get(0) != null) {
                    stationId = stationList.get(0).getId();
                }
            }
        }

        //check if we have a deep link

        if (intentAction != null) {
            if (intentAction.equals(Intent.ACTION_VIEW) && intentData != null) {
                String appIndexingQueryPath = intentData.getLastPathSegment();

                // Each of these four fields takes the link's query parameter, which is null when
                // the link lacks it, so a view intent with data replaces any id resolved above.
                stationId = intentData.getQueryParameter("stationId");
                streamId = intentData.getQueryParameter("streamId");
                newsSourceId = intentData.getQueryParameter("sourceId");
                articleId = intentData.getQueryParameter("articleId");

                // With both a news source and an article, the station is chosen by news source; if
                // several match, the last one in iteration order wins.
                if (newsSourceId != null && articleId != null) {
                    Collection<Station> stations = ApplicationManager.getInstance().getApplication().getStations();

                    for (Station station : stations) {
                        if (station.getNewsSource() != null) {
                            if (station.getNewsSource().equals(newsSourceId)) {
                                stationId = station.getId();
                            }
                        }
                    }
                }

                // The looked-up station is used only for the analytics event, together with
                // streamId.
                Station station = StationManager.getInstance().getStation(stationId);
                AnalyticsManager.getInstance().trackDeepLinkAction(station, streamId);
                Log.d(TAG, "DeepLink: appId=" + appIndexingQueryPath + " stationId=" + stationId + " streamId=" + streamId + "newsSourceId=" + newsSourceId + " articleId=" + articleId);
            }
        }

        // Check for voice assistant search
        if (MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH.equals(intentAction) && getIntent() != null) {
            String q = getIntent().getStringExtra(SearchManager.QUERY);
            // The query is read as a string extra first, then from the extras bundle; it can still
            // be null, and is then passed on as a null extra.
            if (q == null && getIntent().getExtras() != null) {
                q = getIntent().getExtras().getString(SearchManager.QUERY);
            }
            intent.putExtra(SingleScreenActivity.KEY_VOICE_QUERY, q);
        }

        intent.putExtra(SingleScreenActivity.KEY_STREAM_ID, streamId);
        intent.putExtra(SingleScreenActivity.KEY_STATION_ID, stationId);
        intent.putExtra(SingleScreenActivity.KEY_SOURCE_ID, newsSourceId);
        intent.putExtra(SingleScreenActivity.KEY_ARTICLE_ID, articleId);

        Log.d(TAG, "load first station");
        // Zero resource ids mean no enter or exit animation.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), 0, 0);
        startActivity(intent, options.toBundle());
        // Finishing removes the splash from the back stack, so going back from the player screen
        // does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /* HELPERS */

    /**
     * Get last station that was open/played
     *
     * @return last station id
     */
    private String getLastOpenedStationId() {
        // The saved id is returned only if a current station has the same id, and null otherwise,
        // so a removed station is never reopened.
        String stationId = ApplicationManager.getLastStationId();
        boolean found = false;
        if (stationId != null) {
            List<Station> stations = getStations();
            for (Station station : stations) {
                if (station.getId().equals(stationId)) {
                    found = true;
                }
            }
        }
        if (!found) {
            stationId = null;
        }
        return stationId;
    }


    /**
     * Check if application object is loaded
     *
     * @return loaded or not
     */
    private boolean isApplicationLoaded() {
        // Loaded means both the manager singleton and its application object exist.
        return !(ApplicationManager.getInstance() == null || ApplicationManager.getInstance().getApplication() == null);
    }

    /**
     * Return application stations or an empty list
     *
     * @return list
     */
    private List<Station> getStations() {
        // An empty list instead of null lets callers iterate and check the size without null
        // checks.
        return (ApplicationManager.getInstance() == null || ApplicationManager.getInstance().getApplicationStations() == null) ? new ArrayList<>() : ApplicationManager.getInstance().getApplicationStations();
    }
}
