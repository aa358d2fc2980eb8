package com.fenvitor.player.library.ui.engine;

/**
 * An activity that hosts a stack of UIComponents (SingleScreenActivity).
 */
public interface UIHost {

    /** Builds the component for uiObject and shows it on top. */
    void openView(UIObject uiObject);

    /** Removes the top component and shows the one below it. */
    void goBack();
}
