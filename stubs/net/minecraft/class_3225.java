// Stand-in for Minecraft's ServerPlayerInteractionManager; method_14266 is the game's own break, before any mixin: only what the mod, the example and the tests use.
package net.minecraft;

public class class_3225 {
    protected class_3222 field_14008;

    public class_3225(class_3222 player) {
        this.field_14008 = player;
    }

    public boolean method_14266(class_2338 pos) {
        class_3218 world = field_14008.method_51469();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) return false;
        state.method_26204().method_9576(world, pos, state, field_14008);
        world.method_8650(pos, false);
        class_1799 tool = field_14008.method_6047();
        if (field_14008.method_7305(state)) {
            class_2248.method_9511(state, world, pos, world.method_8321(pos), field_14008, tool);
        }
        tool.method_7970(1, field_14008, class_1304.field_6173);
        return true;
    }
}
