// Stand-in for Minecraft's ButtonWidget, its Builder (class_7840) and PressAction (class_4241): only what the mod, the example and the tests use.
package net.minecraft;

public class class_4185 extends class_339 {
    private final class_4241 onPress;

    private class_4185(int x, int y, int width, int height, class_4241 onPress) {
        super(x, y, width, height);
        this.onPress = onPress;
    }

    /**
     * The message is dropped here, while Minecraft's builder keeps it as the button text.
     */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(onPress);
    }

    /**
     * Alpha is ignored in this stub; Minecraft stores it for drawing.
     */
    public void method_25350(float alpha) {
    }

    @Override
    public void onClick() {
        onPress.onPress(this);
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_4241 onPress;
        private int x, y, width, height;

        private class_7840(class_4241 onPress) {
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, onPress);
        }
    }
}
