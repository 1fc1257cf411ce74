// Stand-in for Minecraft's DataComponentTypes; a component type is named by its identifier: only what the mod, the example and the tests use.
package net.minecraft;

public final class class_9334 {
    public static final class_2960 field_49630 = class_2960.method_60655("minecraft", "unbreakable");
    public static final class_2960 field_49628 = class_2960.method_60655("minecraft", "custom_data");

    private class_9334() {
    }
}
