package com.fenvitor.player.library.managers;

import android.content.Context;
import android.util.Log;

import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.ui.engine.views.rating.AppRater;
import com.fenvitor.playerlibrary.model.Application;

import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

/**
 * Loads the application config from the backend once per process and reports to the starting
 * activity. The instance exists from the first start on, so getInstance() tells whether this is
 * the first start.
 */
public class Initializer {
    private static final String TAG = "Initializer";

    private static Initializer instance;

    /**
     * AppRater counts launches, so it is initialised once per successful load in this process.
     */
    private boolean appRaterInitialized = false;

    private Initializer() {
    }

    /**
     * Null before the first start.
     */
    public static Initializer getInstance() {
        return instance;
    }

    /**
     * Loads the config unless it is loaded already, then runs onLoaded on the UI thread; a failed
     * load runs onFailed on the UI thread instead. With the config already loaded, onLoaded runs
     * straight away.
     */
    public static void start(Context context, Runnable onLoaded, Runnable onFailed) {
        if (instance == null) {
            instance = new Initializer();
        }
        instance.load(context, onLoaded, onFailed);
    }

    private void load(final Context context, final Runnable onLoaded, final Runnable onFailed) {
        ApplicationManager.getInstance().init(context);
        if (ApplicationManager.getInstance().getApplication() != null) {
            Log.d(TAG, "application already loaded");
            onLoaded.run();
            return;
        }

        final String appId = ApplicationManager.getInstance().getAppId();
        Log.d(TAG, "load application " + appId);
        // Set once the result reached onLoaded: an exception thrown by onLoaded must not be
        // reported as a failed load.
        final boolean[] delivered = {false};
        RetrofitUtils.getInstance().getBackendApi().getApplication(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(application -> {
                    if (application == null) {
                        throw new IllegalStateException("empty application config");
                    }
                    delivered[0] = true;
                    onApplicationLoaded(context, application);
                    onLoaded.run();
                }, error -> {
                    if (delivered[0]) {
                        Log.e(TAG, "error after the application was loaded", error);
                        throw Exceptions.propagate(error);
                    }
                    Log.e(TAG, "could not load application " + appId, error);
                    onFailed.run();
                });
    }

    private void onApplicationLoaded(Context context, Application application) {
        Log.d(TAG, "application loaded: " + application.getName());
        ApplicationManager.getInstance().setApplication(application);
        if (!appRaterInitialized) {
            appRaterInitialized = true;
            AppRater.init(context);
        }
    }
}
