// Stand-in for Minecraft's Block: only what the mod, the example and the tests use.
package net.minecraft;

import java.util.Set;

public class class_2248 {
    private final class_1792 item;
    final boolean requiresTool;
    final Set<class_2960> tags;
    private final class_2680 defaultState = new class_2680(this);

    public class_2248(class_1792 item, boolean requiresTool, class_2960... tags) {
        this.item = item;
        this.requiresTool = requiresTool;
        this.tags = Set.of(tags);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    public class_1792 method_8389() {
        return item;
    }

    /**
     * Drops the block's own item once per break, ignoring loot tables, unlike Minecraft, where
     * iron ore gives raw iron.
     */
    public static void method_9511(class_2680 state, class_1937 world, class_2338 pos, Object blockEntity,
                                   class_1657 entity, class_1799 tool) {
        class_1792 item = state.method_26204().method_8389();
        if (item != class_1802.field_8162) world.drops.add(new class_1799(item));
    }

    public static int method_9507(class_2680 state) {
        return class_7923.field_41175.rawId(state.method_26204());
    }

    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        return state;
    }

    @Override
    public String toString() {
        return item.toString();
    }
}
