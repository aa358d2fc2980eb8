package com.fenvitor.player.library.ui.engine.views.settings;

/**
 * One row of a settings list. A click is posted on SettingsEventBus, a long click on
 * SettingsLongClickEventBus; the subclass tells the screens apart (see observeEvents).
 */
public abstract class SettingsItem {

    public enum Type {
        TEXT
    }

    private final Type type;
    private String primaryText;
    private String secondaryText;
    /** 0 means no icon. */
    private int imageRes;
    private String urlString;
    private String id;
    private boolean hideArrow;

    public SettingsItem(Type type, String primaryText) {
        this.type = type;
        this.primaryText = primaryText;
    }

    public Type getType() {
        return type;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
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

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", primaryText=" + primaryText + "}";
    }
}
