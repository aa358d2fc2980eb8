package com.fenvitor.player.library.ui.engine.views.settings;

/**
 * One row of a settings list; a click is posted on SettingsEventBus, a long click on
 * SettingsLongClickEventBus, and the subclass tells the screens apart.
 */
public abstract class SettingsItem {

    public enum Type {
        TEXT
    }

    private final String primaryText;
    private String secondaryText;
    private int imageRes;
    private String urlString;
    private String id;
    private boolean hideArrow;

    /** TEXT is the only type. */
    public SettingsItem(Type type, String primaryText) {
        this.primaryText = primaryText;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isHideArrow() {
        return hideArrow;
    }

    public void setHideArrow(boolean hideArrow) {
        this.hideArrow = hideArrow;
    }
}
