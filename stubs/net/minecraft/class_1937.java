// Stand-in for Minecraft's World: block states by position, air elsewhere: only what the mod, the example and the tests use.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1937 {
    private final boolean isClient;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    public final List<class_1799> drops = new ArrayList<>();
    public class_1267 difficulty = class_1267.field_5802;

    public class_1937(boolean isClient) {
        this.isClient = isClient;
    }

    public boolean method_8608() {
        return isClient;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.AIR.method_9564());
    }

    /**
     * Always null here, unlike Minecraft's World, which returns the block entity at that position.
     */
    public Object method_8321(class_2338 pos) {
        return null;
    }

    public boolean method_8650(class_2338 pos, boolean move) {
        return blocks.remove(pos) != null;
    }

    public void method_20290(int eventId, class_2338 pos, int data) {
    }

    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    public class_1267 method_8407() {
        return difficulty;
    }

    public void setBlock(class_2338 pos, class_2248 block) {
        blocks.put(pos, block.method_9564());
    }

    public Map<class_2338, class_2680> blocks() {
        return blocks;
    }
}
