package com.fenvitor.player.library.ui.engine;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvitor.player.library.ui.engine.views.calltolisten.CallToListenView;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramChannelView;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramsList;
import com.fenvitor.player.library.ui.engine.views.settings.ApplicationSettingsView;
import com.fenvitor.player.library.ui.engine.views.settings.NielsenOptOutView;
import com.fenvitor.player.library.ui.engine.views.utils.WebView;

/**
 * Builds the UIComponent for a type name. Unknown (or null) type names give null.
 */
public final class UIComponentFactory {

    private static final String TAG = "UIComponentFactory";

    private UIComponentFactory() {
    }

    public static UIComponent getUIComponent(String typename, UIObject uiObject, UIComponent parent,
                                             AppCompatActivity activity, UIObject sharedUI,
                                             FragmentManager fm) {
        if (typename == null) {
            Log.w(TAG, "no typename");
            return null;
        }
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
                Log.w(TAG, "unknown typename " + typename);
                return null;
        }
    }

    /** Same as above with the type name taken from uiObject and no shared UIObject. */
    public static UIComponent getUIComponent(UIObject uiObject, UIComponent parent,
                                             AppCompatActivity activity, FragmentManager fm) {
        if (uiObject == null) {
            Log.w(TAG, "no uiObject");
            return null;
        }
        return getUIComponent(uiObject.getTypename(), uiObject, parent, activity, null, fm);
    }
}
