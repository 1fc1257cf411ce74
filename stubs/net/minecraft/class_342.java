// Stand-in for Minecraft's TextFieldWidget: only what the mod, the example and the tests use.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * This stub ignores the colour, unlike the game, which stores it for drawing editable text.
     */
    public void method_1868(int color) {
    }

    public void method_1860(int color) {
    }

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    public String method_1882() {
        return text;
    }

    @Override
    public void type(String typed) {
        if (field_22763 && field_22764) method_1852(text + typed);
    }
}
