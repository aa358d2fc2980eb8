package com.fenvitor.player.library.ui.engine.views.settings;

/**
 * An item that opens NielsenOptOutView in ApplicationSettingsView; nothing creates one.
 */
public class NielsenSettingsItem extends ApplicationSettingsItem {

    public NielsenSettingsItem(Type type, String primaryText) {
        super(type, primaryText);
    }
}
