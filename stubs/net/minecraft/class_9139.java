// Stand-in for Minecraft's PacketCodec: only what the mod, the example and the tests use.
package net.minecraft;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);
}
