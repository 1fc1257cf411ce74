// Stand-in for Minecraft's Difficulty: only what the mod, the example and the tests use.
package net.minecraft;

public enum class_1267 {
    field_5801,
    field_5805,
    field_5802,
    field_5807
}
