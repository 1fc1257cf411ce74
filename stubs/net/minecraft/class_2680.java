// Stand-in for Minecraft's BlockState: one state a block: only what the mod, the example and the tests use.
package net.minecraft;

public record class_2680(class_2248 block) {
    public class_2248 method_26204() {
        return block;
    }

    public boolean method_26164(class_2960 tag) {
        return block.tags.contains(tag);
    }

    public boolean method_26215() {
        return block == class_2246.AIR;
    }
}
