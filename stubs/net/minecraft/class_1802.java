// Stand-in for Minecraft's Items: air and the iron tools, with the game's iron durability: only what the mod, the example and the tests use.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = new class_1792("air", 0, null);
    public static final class_1792 field_8475 = new class_1792("iron_axe", 250, class_3481.field_33713, class_3489.field_42612);
    public static final class_1792 field_8403 = new class_1792("iron_pickaxe", 250, class_3481.field_33715, class_3489.field_42614);
    public static final class_1792 field_8699 = new class_1792("iron_shovel", 250, class_3481.field_33716, class_3489.field_42615);

    private class_1802() {
    }
}
