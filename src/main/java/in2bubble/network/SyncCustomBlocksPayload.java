/*
 * Defines a packet, identified as veinminer:sync_custom_blocks, that carries one string. Its codec
 * writes the string with a 32767 limit and reads it back with the same limit. The format inside
 * the string is left to the code that builds and consumes it.
 */
package in2bubble.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SyncCustomBlocksPayload(String data) implements class_8710 {
    public static final class_8710.class_9154<SyncCustomBlocksPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("veinminer", "sync_custom_blocks"));
    public static final class_9139<class_2540, SyncCustomBlocksPayload> STREAM_CODEC =
            class_8710.method_56484(
                    (payload, buf) -> payload.write(buf),
                    buf -> read(buf)
            );

    private void write(class_2540 buf) {
        // This call is the payload's only content, so the decoder must read exactly one string
        // with a matching bound.
        buf.method_10788(data, 32767);
    }

    private static SyncCustomBlocksPayload read(class_2540 buf) {
        return new SyncCustomBlocksPayload(buf.method_10800(32767));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
