// Stand-in for Minecraft's Registries; a registry is one of these, holding its entries: only what the mod, the example and the tests use.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class class_7923<T> {
    public static final class_7923<class_2248> field_41175 = new class_7923<>();

    static {
        class_2246.bootstrap();
    }

    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    class_7923() {
    }

    void register(class_2960 id, T value) {
        entries.put(id, value);
    }

    public Set<class_2960> method_10235() {
        return entries.keySet();
    }

    public Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(entries.get(id));
    }

    int rawId(T value) {
        return new ArrayList<>(entries.values()).indexOf(value);
    }
}
