// Stand-in for Minecraft's ParticleEffect; the stand-in draws no particles: only what the mod, the example and the tests use.
package net.minecraft;

public interface class_2394 {
}
