package com.fenvitor.player.library.managers;

import android.util.Log;

/**
 * Keeps whether the app is in front of the user.
 */
public class AppStateManager {
    private static final String TAG = "AppStateManager";

    private static AppStateManager instance;

    private volatile boolean appVisible = false;

    private AppStateManager() {
    }

    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    public void setAppVisible(boolean appVisible) {
        Log.d(TAG, "setAppVisible " + appVisible);
        this.appVisible = appVisible;
    }

    public boolean isAppVisible() {
        return appVisible;
    }
}
