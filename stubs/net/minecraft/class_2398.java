// Stand-in for Minecraft's ParticleTypes: only what the mod, the example and the tests use.
package net.minecraft;

public final class class_2398 {
    public static final class_2394 field_11217 = new class_2394() {
    };
    public static final class_2394 field_43379 = new class_2394() {
    };

    private class_2398() {
    }
}
