/*
 * Maps a type name to a new component of the matching class and passes every argument through to
 * its constructor. A new component type needs a case here before openView can create it through
 * this factory. The cases use each class's TYPENAME constant, so a name is spelled in one place
 * only.
 */
package com.fenvitor.player.library.ui.engine;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvitor.player.library.ui.engine.views.calltolisten.CallToListenView;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramChannelView;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramsList;
import com.fenvitor.player.library.ui.engine.views.settings.ApplicationSettingsView;
import com.fenvitor.player.library.ui.engine.views.settings.NielsenOptOutView;
import com.fenvitor.player.library.ui.engine.views.utils.WebView;

/** Builds the UIComponent for a type name; null for an unknown one. */
public final class UIComponentFactory {

    /**
     * The class only holds the static method and is never instantiated.
     */
    private UIComponentFactory() {
    }

    public static UIComponent getUIComponent(String typename, UIObject uiObject, UIComponent parent,
                                             AppCompatActivity activity, UIObject sharedUI,
                                             FragmentManager fm) {
        // A switch on a String throws NullPointerException when typename is null.
        switch (typename) {
            case ProgramsList.TYPENAME:
                return new ProgramsList(activity, parent, fm, uiObject, sharedUI);
            case ApplicationSettingsView.TYPENAME:
                return new ApplicationSettingsView(activity, parent, fm, uiObject, sharedUI);
            case NielsenOptOutView.TYPENAME:
                return new NielsenOptOutView(activity, parent, fm, uiObject, sharedUI);
            case WebView.TYPENAME:
                return new WebView(activity, parent, fm, uiObject, sharedUI);
            case ProgramChannelView.TYPENAME:
                return new ProgramChannelView(activity, parent, fm, uiObject, sharedUI);
            case CallToListenView.TYPENAME:
                return new CallToListenView(activity, parent, fm, uiObject, sharedUI);
            default:
                // Callers get null for any name that is not listed above.
                return null;
        }
    }
}
