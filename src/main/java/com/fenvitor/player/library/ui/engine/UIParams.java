/*
 * Stores a UIObject's attributes in a map keyed by attribute name.
 */
package com.fenvitor.player.library.ui.engine;

import java.util.HashMap;
import java.util.Map;

/** The attributes of a UIObject, by name. */
public class UIParams {

    private final Map<String, UIAttribute> attributes = new HashMap<>();

    public void addAttribute(UIAttribute attribute) {
        // A second attribute with the same name replaces the first.
        attributes.put(attribute.getName(), attribute);
    }

    public UIAttribute getAttribute(String name) {
        // Returns null for a name that is absent.
        return attributes.get(name);
    }
}
