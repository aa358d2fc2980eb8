package com.fenvitor.player.library.managers;

/**
 * Keeps whether the app is in front of the user.
 */
public class AppStateManager {
    private static AppStateManager instance;

    private boolean appVisible;

    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    public void setAppVisible(boolean appVisible) {
        this.appVisible = appVisible;
    }
}
