// Stand-in for Minecraft's ItemTags; a tag is named by its identifier: only what the mod, the example and the tests use.
package net.minecraft;

public final class class_3489 {
    public static final class_2960 field_42612 = class_2960.method_60655("minecraft", "axes");
    public static final class_2960 field_42614 = class_2960.method_60655("minecraft", "pickaxes");
    public static final class_2960 field_42615 = class_2960.method_60655("minecraft", "shovels");

    private class_3489() {
    }
}
