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

import java.util.ArrayList;
import java.util.List;

/**
 * A screen part built from a UIObject. The view is generated once, on the first getView().
 * Attributes are looked up in the UIObject's private params, then in the shared UIObject.
 * Works with a null UIObject and a null parent (no attributes, no station).
 */
public abstract class UIComponent {

    protected final String TAG = getClass().getSimpleName();

    private final AppCompatActivity activity;
    private final UIComponent parent;
    private final FragmentManager fragmentManager;
    private final UIObject uiObject;
    private final UIObject sharedUI;

    protected View view;

    public UIComponent(AppCompatActivity activity, UIComponent parent, FragmentManager fragmentManager,
                       UIObject uiObject, UIObject sharedUI) {
        this.activity = activity;
        this.parent = parent;
        this.fragmentManager = fragmentManager;
        this.uiObject = uiObject;
        this.sharedUI = sharedUI;
    }

    /** Builds this component's view; called once by getView(). */
    protected abstract View generateView();

    /** The type name this component is built for (see UIComponentFactory). */
    public abstract String getTYPENAME();

    /** The view, generated on the first call. */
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

    public UIObject getUIObject() {
        return uiObject;
    }

    public UIObject getSharedUI() {
        return sharedUI;
    }

    public UIComponent getParent() {
        return parent;
    }

    /* attributes */

    /** The attribute from the UIObject, else from the shared UIObject, else null. */
    public UIAttribute getUIAttribute(String name) {
        UIAttribute attribute = null;
        if (uiObject != null) {
            attribute = uiObject.getPrivateParams().getAttribute(name);
        }
        if (attribute == null && sharedUI != null) {
            attribute = sharedUI.getPrivateParams().getAttribute(name);
        }
        return attribute;
    }

    public String getUIAttributeStringValue(String name, String defaultValue) {
        UIAttribute attribute = getUIAttribute(name);
        return attribute == null || attribute.getValue() == null ? defaultValue : attribute.getValue();
    }

    public boolean getUIAttributeBooleanValue(String name, boolean defaultValue) {
        UIAttribute attribute = getUIAttribute(name);
        return attribute == null || attribute.getValue() == null ? defaultValue : attribute.getBooleanValue();
    }

    /** The attribute as a colour; defaultValue when missing or not a colour. */
    public int getColorUIAttribute(String name, int defaultValue) {
        UIAttribute attribute = getUIAttribute(name);
        if (attribute == null || attribute.getValue() == null) {
            return defaultValue;
        }
        try {
            return attribute.getColorValue();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "not a colour: " + attribute);
            return defaultValue;
        }
    }

    /**
     * A comma-separated attribute as a list of trimmed, non-empty items; defaultValue when
     * missing. For example "a, b,,c" gives [a, b, c].
     */
    public List<String> getUIAttributeStringListValue(String name, List<String> defaultValue) {
        UIAttribute attribute = getUIAttribute(name);
        if (attribute == null || attribute.getValue() == null) {
            return defaultValue;
        }
        List<String> result = new ArrayList<>();
        for (String part : attribute.getValue().split(",")) {
            String item = part.trim();
            if (!item.isEmpty()) {
                result.add(item);
            }
        }
        return result;
    }

    /* station */

    /** The "station_id" attribute, else the parent's station id, else null. */
    public String getStationId() {
        String stationId = getUIAttributeStringValue("station_id", null);
        if (TextUtils.isEmpty(stationId) && parent != null) {
            stationId = parent.getStationId();
        }
        return stationId;
    }

    /** The station for getStationId(), or null. */
    public Station getStation() {
        String stationId = getStationId();
        return stationId == null ? null : StationManager.getInstance().getStation(stationId);
    }

    /* navigation */

    /** Opens a component through the hosting activity (a UIHost). */
    public void openView(UIObject uiObject) {
        if (activity instanceof UIHost) {
            ((UIHost) activity).openView(uiObject);
        } else {
            log("openView: no UIHost for", uiObject);
        }
    }

    /** Goes back through the hosting activity (a UIHost). */
    public void goBack() {
        if (activity instanceof UIHost) {
            ((UIHost) activity).goBack();
        } else {
            log("goBack: no UIHost");
        }
    }

    /** Releases the component; the base detaches the view from its parent. */
    public void clean() {
        log("clean");
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The title the host shows for this component; "" by default. */
    public String getTitle() {
        return "";
    }

    /** Logs the parts separated by spaces. */
    public void log(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        Log.d(TAG, sb.toString());
    }
}
