/*
 * A lazily created singleton with no state of its own; each lookup reaches ApplicationManager at
 * call time, so it works only once that manager has been given a context.
 */
package com.fenvitor.player.library.managers;

import com.fenvitor.player.library.managers.application.ApplicationManager;

/**
 * Reads string resources through the application context kept by ApplicationManager.
 */
public class StringsManager {
    private static StringsManager instance;

    public static synchronized StringsManager getInstance() {
        if (instance == null) {
            instance = new StringsManager();
        }
        return instance;
    }

    public String getString(int resId) {
        return ApplicationManager.getInstance().getContext().getString(resId);
    }
}
