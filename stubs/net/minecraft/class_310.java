// Stand-in for Minecraft's MinecraftClient, with a window 960x540 in GUI units: only what the mod, the example and the tests use.
package net.minecraft;

public class class_310 {
    public static final int WIDTH = 960;
    public static final int HEIGHT = 540;
    private static final class_310 INSTANCE = new class_310();

    public final class_327 field_1772 = new class_327();
    public class_1937 field_1687;
    public class_437 currentScreen;
    public boolean integratedServerRunning;

    private class_310() {
    }

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void method_1507(class_437 screen) {
        currentScreen = screen;
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    public boolean method_1496() {
        return integratedServerRunning;
    }

    public void execute(Runnable task) {
        task.run();
    }
}
