// Stand-in for Minecraft's SoundEvent; the stand-in plays no sound: only what the mod, the example and the tests use.
package net.minecraft;

public class class_3414 {
}
