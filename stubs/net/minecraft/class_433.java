// Stand-in for Minecraft's GameMenuScreen (the pause menu): only what the mod, the example and the tests use.
package net.minecraft;

public class class_433 extends class_437 {
    /**
     * showMenu is ignored here; Minecraft adds no buttons when it is false.
     */
    public class_433(boolean showMenu) {
        super(class_2561.method_43471("menu.game"));
    }
}
