// Stand-in for Minecraft's ClickableWidget, the parent of buttons and text fields: only what the mod, the example and the tests use.
package net.minecraft;

public abstract class class_339 {
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private final int x, y, width, height;
    private boolean focused;

    protected class_339(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public boolean method_25370() {
        return focused;
    }

    public void onClick() {
    }

    /**
     * Minecraft's ClickableWidget has no such method; here typed text arrives as one whole string
     * and is ignored by default.
     */
    public void type(String text) {
    }
}
