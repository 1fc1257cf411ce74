// Stand-in for Minecraft's SoundCategory: only what the mod, the example and the tests use.
package net.minecraft;

public enum class_3419 {
    field_15245
}
