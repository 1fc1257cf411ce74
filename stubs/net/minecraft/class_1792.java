// Stand-in for Minecraft's Item: only what the mod, the example and the tests use.
package net.minecraft;

import java.util.Set;

public class class_1792 {
    private final String path;
    final int maxDamage;
    final class_2960 suitableFor;
    final Set<class_2960> tags;

    public class_1792(String path, int maxDamage, class_2960 suitableFor, class_2960... tags) {
        this.path = path;
        this.maxDamage = maxDamage;
        this.suitableFor = suitableFor;
        this.tags = Set.of(tags);
    }

    @Override
    public String toString() {
        return path;
    }
}
