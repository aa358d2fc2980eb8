package com.fenvitor.player.library.managers;

import android.content.Context;
import android.util.Log;

import com.fenvitor.player.library.managers.application.ApplicationManager;

/**
 * Reads string resources through the application context kept by ApplicationManager.
 */
public class StringsManager {
    private static final String TAG = "StringsManager";

    private static StringsManager instance;

    private StringsManager() {
    }

    public static synchronized StringsManager getInstance() {
        if (instance == null) {
            instance = new StringsManager();
        }
        return instance;
    }

    /**
     * Returns the resource string, or an empty string when ApplicationManager has no context yet.
     */
    public String getString(int resId) {
        Context context = ApplicationManager.getInstance().getContext();
        if (context == null) {
            Log.w(TAG, "no context for string " + resId + ": ApplicationManager.init was not called");
            return "";
        }
        return context.getString(resId);
    }
}
