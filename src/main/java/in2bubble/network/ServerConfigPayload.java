/*
 * Defines a packet, identified as veinminer:server_config, that carries two flags and a string.
 * The codec built from write and read sends the fields in the order serverControlled, operator,
 * then data. read must take them back in that same order or the values would shift.
 */
package in2bubble.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record ServerConfigPayload(boolean serverControlled, boolean operator, String data) implements class_8710 {
    public static final class_8710.class_9154<ServerConfigPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("veinminer", "server_config"));
    public static final class_9139<class_2540, ServerConfigPayload> STREAM_CODEC =
            class_8710.method_56484(
                    (payload, buf) -> payload.write(buf),
                    buf -> read(buf)
            );

    private void write(class_2540 buf) {
        buf.method_52964(serverControlled);
        buf.method_52964(operator);
        // The string is written and read with the same 32767 limit. A smaller bound in read could
        // reject data the writer accepted.
        buf.method_10788(data, 32767);
    }

    private static ServerConfigPayload read(class_2540 buf) {
        // Java evaluates constructor arguments left to right, so the two readBoolean calls fill
        // serverControlled and operator in the order write sent them.
        return new ServerConfigPayload(buf.readBoolean(), buf.readBoolean(), buf.method_10800(32767));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
