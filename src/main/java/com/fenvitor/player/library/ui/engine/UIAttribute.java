package com.fenvitor.player.library.ui.engine;

import android.graphics.Color;

/**
 * A named UI attribute; values are kept as strings ("#RRGGBB" colours, "true"/"false" flags,
 * comma-separated lists).
 */
public class UIAttribute {

    private final String name;
    private final String value;

    public UIAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * The value as a colour int (Color.parseColor).
     *
     * @throws IllegalArgumentException if the value is not a colour
     */
    public int getColorValue() {
        return Color.parseColor(value);
    }

    /** True only for "true" (any case). */
    public boolean getBooleanValue() {
        return Boolean.parseBoolean(value);
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
