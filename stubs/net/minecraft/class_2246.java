// Stand-in for Minecraft's Blocks: the host's small catalogue, registered under minecraft: ids: only what the mod, the example and the tests use.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 AIR = register("air", new class_2248(class_1802.field_8162, false));
    public static final class_2248 OAK_LOG = block("oak_log", false, class_3481.field_15475, class_3481.field_33713);
    /**
     * The leaves carry no tags here, while in Minecraft oak leaves are in the leaves and
     * hoe-mineable block tags.
     */
    public static final class_2248 OAK_LEAVES = register("oak_leaves", new class_2397(new class_1792("oak_leaves", 0, null)));
    public static final class_2248 STONE = block("stone", true, class_3481.field_33715);
    public static final class_2248 COAL_ORE = block("coal_ore", true, class_3481.field_29193, class_3481.field_33715);
    public static final class_2248 IRON_ORE = block("iron_ore", true, class_3481.field_28988, class_3481.field_33715);
    public static final class_2248 GOLD_ORE = block("gold_ore", true, class_3481.field_23062, class_3481.field_33715);
    public static final class_2248 DIAMOND_ORE = block("diamond_ore", true, class_3481.field_28989, class_3481.field_33715);
    public static final class_2248 DIRT = block("dirt", false, class_3481.field_29822, class_3481.field_33716);
    public static final class_2248 GRASS_BLOCK = block("grass_block", false, class_3481.field_29822, class_3481.field_33716);
    public static final class_2248 SAND = block("sand", false, class_3481.field_15466, class_3481.field_33716);
    public static final class_2248 GRAVEL = block("gravel", false, class_3481.field_33716);
    public static final class_2248 GLASS = block("glass", false);

    private class_2246() {
    }

    static void bootstrap() {
    }

    private static class_2248 block(String path, boolean requiresTool, class_2960... tags) {
        return register(path, new class_2248(new class_1792(path, 0, null), requiresTool, tags));
    }

    private static class_2248 register(String path, class_2248 block) {
        class_7923.field_41175.register(class_2960.method_60655("minecraft", path), block);
        return block;
    }
}
