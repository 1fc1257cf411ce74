// Stand-in for Minecraft's EquipmentSlot: only what the mod, the example and the tests use.
package net.minecraft;

public enum class_1304 {
    field_6173
}
