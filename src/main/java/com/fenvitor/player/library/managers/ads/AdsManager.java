package com.fenvitor.player.library.managers.ads;

import android.text.TextUtils;

import com.fenvitor.player.library.managers.application.ApplicationManager;

/**
 * Ad settings of the loaded application config.
 */
public class AdsManager {
    private static AdsManager instance;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /** Whether the loaded config has an AdMob id. */
    public boolean hasAdmob() {
        return !TextUtils.isEmpty(ApplicationManager.getInstance().getApplication().getAdmob());
    }
}
