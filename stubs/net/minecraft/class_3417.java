// Stand-in for Minecraft's SoundEvents: only what the mod, the example and the tests use.
package net.minecraft;

public final class class_3417 {
    /**
     * Each sound here is a bare object with no identifier, unlike Minecraft, where each SoundEvent
     * carries its own identifier.
     */
    public static final class_3414 field_15215 = new class_3414();
    public static final class_3414 field_42548 = new class_3414();
    public static final class_3414 field_15026 = new class_3414();
    public static final class_3414 field_14924 = new class_3414();
    public static final class_3414 field_15074 = new class_3414();
    public static final class_3414 field_43156 = new class_3414();
    public static final class_3414 field_15037 = new class_3414();
    public static final class_3414 field_14573 = new class_3414();
    public static final class_3414 field_15211 = new class_3414();
    public static final class_3414 field_43157 = new class_3414();
    public static final class_3414 field_14921 = new class_3414();
    public static final class_3414 field_26961 = new class_3414();

    private class_3417() {
    }
}
