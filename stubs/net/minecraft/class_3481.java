// Stand-in for Minecraft's BlockTags; a tag is named by its identifier: only what the mod, the example and the tests use.
package net.minecraft;

public final class class_3481 {
    /**
     * Unlike Minecraft's TagKey, these values carry no registry key, so nothing marks them as
     * block tags.
     */
    public static final class_2960 field_15475 = tag("logs");
    public static final class_2960 field_29193 = tag("coal_ores");
    public static final class_2960 field_28988 = tag("iron_ores");
    public static final class_2960 field_23062 = tag("gold_ores");
    public static final class_2960 field_28989 = tag("diamond_ores");
    public static final class_2960 field_28990 = tag("redstone_ores");
    public static final class_2960 field_28991 = tag("lapis_ores");
    public static final class_2960 field_29194 = tag("emerald_ores");
    public static final class_2960 field_29195 = tag("copper_ores");
    public static final class_2960 field_15466 = tag("sand");
    public static final class_2960 field_29822 = tag("dirt");
    public static final class_2960 field_33713 = tag("mineable/axe");
    public static final class_2960 field_33715 = tag("mineable/pickaxe");
    public static final class_2960 field_33716 = tag("mineable/shovel");

    private class_3481() {
    }

    private static class_2960 tag(String path) {
        return class_2960.method_60655("minecraft", path);
    }
}
