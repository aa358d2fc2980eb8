package com.fenvitor.player.library.ui.engine;

/** Describes a component to open: its type name, the component it is opened from, its attributes. */
public class UIObject {

    private final String typename;
    private final UIComponent parent;
    private final UIParams privateParams = new UIParams();

    public UIObject(String typename, UIComponent parent) {
        this.typename = typename;
        this.parent = parent;
    }

    public String getTypename() {
        return typename;
    }

    public UIComponent getParent() {
        return parent;
    }

    public UIParams getPrivateParams() {
        return privateParams;
    }
}
