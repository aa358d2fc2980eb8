package com.fenvitor.player.library.managers.ads;

import android.text.TextUtils;

import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.playerlibrary.model.Application;

/**
 * Ad settings of the loaded application config.
 */
public class AdsManager {
    private static final String TAG = "AdsManager";

    private static AdsManager instance;

    private AdsManager() {
    }

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Whether the loaded config has an AdMob id.
     */
    public boolean hasAdmob() {
        Application application = ApplicationManager.getInstance().getApplication();
        return application != null && !TextUtils.isEmpty(application.getAdmob());
    }
}
