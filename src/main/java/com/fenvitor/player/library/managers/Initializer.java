package com.fenvitor.player.library.managers;

import android.content.Context;
import android.util.Log;

import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.ui.engine.views.rating.AppRater;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the application config from the backend once per process; getInstance() is null before
 * the first start.
 */
public class Initializer {
    private static final String TAG = "Initializer";

    private static Initializer instance;

    public static Initializer getInstance() {
        return instance;
    }

    /** Runs onLoaded (UI thread) once the config is loaded, at once if it already is; onFailed if it cannot be. */
    public static void start(Context context, Runnable onLoaded, Runnable onFailed) {
        instance = new Initializer();
        ApplicationManager manager = ApplicationManager.getInstance();
        manager.init(context);
        if (manager.getApplication() != null) {
            onLoaded.run();
            return;
        }
        RetrofitUtils.getInstance().getBackendApi().getApplication(manager.getAppId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(application -> {
                    manager.setApplication(application);
                    AppRater.init(context);
                    onLoaded.run();
                }, error -> {
                    Log.e(TAG, "could not load the application " + manager.getAppId(), error);
                    onFailed.run();
                });
    }
}
