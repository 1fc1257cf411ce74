// Stand-in for Minecraft's BlockStateParticleEffect: only what the mod, the example and the tests use.
package net.minecraft;

public record class_2388(class_2394 type, class_2680 state) implements class_2394 {
}
