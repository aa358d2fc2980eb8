package com.fenvitor.player.library.ui.engine.views.settings;

/**
 * An item that opens NielsenOptOutView when clicked in ApplicationSettingsView. Nothing in the
 * app creates one; the class keeps that branch compiling.
 */
public class NielsenSettingsItem extends ApplicationSettingsItem {

    public NielsenSettingsItem(Type type, String primaryText) {
        super(type, primaryText);
    }
}
