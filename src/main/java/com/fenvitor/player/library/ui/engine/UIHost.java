package com.fenvitor.player.library.ui.engine;

/** An activity hosting a stack of UIComponents (SingleScreenActivity). */
public interface UIHost {

    void openView(UIObject uiObject);

    void goBack();
}
