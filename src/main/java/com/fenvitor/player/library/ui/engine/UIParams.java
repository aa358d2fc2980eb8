package com.fenvitor.player.library.ui.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The attributes of a UIObject, by name. Adding an attribute with an existing name replaces it.
 */
public class UIParams {

    private final Map<String, UIAttribute> attributes = new LinkedHashMap<>();

    public void addAttribute(UIAttribute attribute) {
        if (attribute != null && attribute.getName() != null) {
            attributes.put(attribute.getName(), attribute);
        }
    }

    /** The attribute with this name, or null. */
    public UIAttribute getAttribute(String name) {
        return name == null ? null : attributes.get(name);
    }

    public List<UIAttribute> getAttributes() {
        return Collections.unmodifiableList(new ArrayList<>(attributes.values()));
    }
}
