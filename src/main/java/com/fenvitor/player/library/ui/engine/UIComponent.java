/*
 * Base for screen parts described by a UIObject. Subclasses create their view and the base caches
 * it. The base reads typed attributes, with defaults, from the object's private params, and it
 * resolves the station by walking up the chain of parents. Navigation calls go to the hosting
 * activity, which must implement UIHost, and clean() detaches the view from its container.
 */
package com.fenvitor.player.library.ui.engine;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.playerlibrary.model.Station;

import java.util.Arrays;
import java.util.List;

/** A screen part built from a UIObject; its view is generated on the first getView(). */
public abstract class UIComponent {

    protected final String TAG = getClass().getSimpleName();

    private final AppCompatActivity activity;
    private final UIComponent parent;
    private final FragmentManager fragmentManager;
    private final UIObject uiObject;

    protected View view;

    public UIComponent(AppCompatActivity activity, UIComponent parent, FragmentManager fragmentManager,
                       UIObject uiObject, UIObject sharedUI) {
        this.activity = activity;
        this.parent = parent;
        this.fragmentManager = fragmentManager;
        this.uiObject = uiObject; // no caller passes a sharedUI
    }

    protected abstract View generateView();

    public abstract String getTYPENAME();

    /**
     * The view is generated once and later calls return the cached one; if a subclass returns
     * null, each call tries again.
     */
    public View getView() {
        if (view == null) {
            view = generateView();
        }
        return view;
    }

    public AppCompatActivity getContext() {
        return activity;
    }

    public LayoutInflater getLayoutInflater() {
        return activity.getLayoutInflater();
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Looks only in this component's own UIObject; returns null when the name is absent.
     */
    public UIAttribute getUIAttribute(String name) {
        return uiObject.getPrivateParams().getAttribute(name);
    }

    public String getUIAttributeStringValue(String name, String defaultValue) {
        UIAttribute attribute = getUIAttribute(name);
        return attribute == null ? defaultValue : attribute.getValue();
    }

    public boolean getUIAttributeBooleanValue(String name, boolean defaultValue) {
        UIAttribute attribute = getUIAttribute(name);
        return attribute == null ? defaultValue : attribute.getBooleanValue();
    }

    public int getColorUIAttribute(String name, int defaultValue) {
        UIAttribute attribute = getUIAttribute(name);
        return attribute == null ? defaultValue : attribute.getColorValue();
    }

    /** A comma-separated attribute as a list of trimmed items. */
    public List<String> getUIAttributeStringListValue(String name, List<String> defaultValue) {
        UIAttribute attribute = getUIAttribute(name);
        // The regex removes whitespace around each comma, so "a , b,c" gives [a, b, c]; space
        // before the first item or after the last is kept. Arrays.asList returns a fixed-size
        // list.
        return attribute == null ? defaultValue : Arrays.asList(attribute.getValue().split("\\s*,\\s*"));
    }

    /** The "station_id" attribute, else the parent's. */
    public String getStationId() {
        // Only a missing attribute defers to the parent; an empty value is returned as it is.
        String stationId = getUIAttributeStringValue("station_id", null);
        // A component without station_id asks its parent, which may ask its own parent in turn; a
        // root without the attribute yields null.
        return stationId == null && parent != null ? parent.getStationId() : stationId;
    }

    public Station getStation() {
        // A null or unknown id makes StationManager return null.
        return StationManager.getInstance().getStation(getStationId());
    }

    /**
     * The cast throws ClassCastException if the activity does not implement UIHost.
     */
    public void openView(UIObject uiObject) {
        ((UIHost) activity).openView(uiObject);
    }

    public void goBack() {
        ((UIHost) activity).goBack();
    }

    /** Releases the component; the base detaches the view. */
    public void clean() {
        // Only an attached view is removed; a view that was never generated or is already detached
        // is skipped.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * An empty title means the component has none of its own; SingleScreenActivity then shows the
     * application name.
     */
    public String getTitle() {
        return "";
    }

    /** Logs the parts separated by spaces. */
    public void log(Object... parts) {
        // TextUtils.join uses each part's toString, so log("id", 3) logs "id 3".
        Log.d(TAG, TextUtils.join(" ", parts));
    }
}
