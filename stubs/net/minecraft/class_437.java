// Stand-in for Minecraft's Screen; the host clicks at a point and types into the focused field: only what the mod, the example and the tests use.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) {
    }

    protected void method_25426() {
    }

    /**
     * This draws nothing, unlike the game's Screen, which draws its background and each widget
     * added through method_37063.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    protected <T extends class_339> T method_25429(T widget) {
        children.add(widget);
        return widget;
    }

    public void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        method_25426();
    }

    public void click(double x, double y) {
        for (class_339 child : children) {
            if (child.method_25405(x, y)) {
                for (class_339 other : children) other.method_25365(other == child);
                child.onClick();
                return;
            }
        }
    }

    public void type(String text) {
        for (class_339 child : children) {
            if (child.method_25370()) child.type(text);
        }
    }
}
