package com.fenvitor.player.library.ui.engine.views.settings;

/**
 * Bus for long clicks on settings items (posted by SettingsItemAdapter); its own stream of events.
 */
public class SettingsLongClickEventBus extends SettingsEventBus {

    private static final SettingsLongClickEventBus instance = new SettingsLongClickEventBus();

    public static SettingsLongClickEventBus getInstance() {
        return instance;
    }
}
