// Stand-in for Minecraft's ItemStack; components are keyed by identifier: only what the mod, the example and the tests use.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162);

    final class_1792 item;
    private final Map<class_2960, Object> components = new HashMap<>();
    private int damage;
    private boolean broken;

    public class_1799(class_1792 item) {
        this.item = item;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || broken;
    }

    public boolean method_31573(class_2960 tag) {
        return !method_7960() && item.tags.contains(tag);
    }

    public boolean method_7963() {
        return !method_7960() && item.maxDamage > 0 && !components.containsKey(class_9334.field_49630);
    }

    public int method_7936() {
        return item.maxDamage;
    }

    public int method_7919() {
        return damage;
    }

    /**
     * Applies the whole amount with no Unbreaking roll or creative exemption, unlike Minecraft's,
     * and marks the stack empty once wear reaches the maximum.
     */
    public void method_7970(int amount, class_1657 entity, class_1304 slot) {
        if (!method_7963()) return;
        damage += amount;
        broken = damage >= item.maxDamage;
    }

    public boolean method_57826(class_2960 component) {
        return components.containsKey(component);
    }

    public Object method_57824(class_2960 component) {
        return components.get(component);
    }

    public class_1799 set(class_2960 component, Object value) {
        components.put(component, value);
        return this;
    }

    public class_1799 setDamage(int damage) {
        this.damage = damage;
        return this;
    }

    @Override
    public String toString() {
        return item.toString();
    }
}
