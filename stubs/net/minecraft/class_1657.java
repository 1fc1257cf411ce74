// Stand-in for Minecraft's PlayerEntity: only what the mod, the example and the tests use.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_1657 {
    protected final String name;
    private final UUID uuid;
    private final double x, y, z;
    public boolean sneaking;
    public boolean removed;
    public class_1799 mainHand = class_1799.field_8037;
    public float exhaustion;

    public class_1657(String name, double x, double y, double z) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean method_18276() {
        return sneaking;
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    /**
     * A stack broken by wear keeps its item here and still harvests; in Minecraft a broken tool
     * leaves the hand empty.
     */
    public boolean method_7305(class_2680 state) {
        if (!state.method_26204().requiresTool) return true;
        class_2960 suitableFor = mainHand.item.suitableFor;
        return suitableFor != null && state.method_26164(suitableFor);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public UUID method_5667() {
        return uuid;
    }

    public boolean method_31481() {
        return removed;
    }

    public void method_7322(float amount) {
        exhaustion += amount;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }
}
