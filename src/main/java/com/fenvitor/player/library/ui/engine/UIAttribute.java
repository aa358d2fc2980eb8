/*
 * Holds one named attribute as raw text and parses it on demand as a color or a boolean.
 */
package com.fenvitor.player.library.ui.engine;

import android.graphics.Color;

/** A named UI attribute, its value kept as a string. */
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

    public int getColorValue() {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        return Color.parseColor(value);
    }

    public boolean getBooleanValue() {
        // Only "true", in any letter case, gives true; null or any other text gives false.
        return Boolean.parseBoolean(value);
    }
}
