package com.fenvitor.player.library.ui.engine.views.settings;

/**
 * An item of the application settings screen (ApplicationSettingsView).
 */
public class ApplicationSettingsItem extends SettingsItem {

    public ApplicationSettingsItem(Type type, String primaryText) {
        super(type, primaryText);
    }
}
