// Stand-in for Fabric API's ServerPlayNetworking over the one in-process connection of ClientPlayNetworking.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, class_3222 player) {
    }

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(id, handler);
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return ClientPlayNetworking.playsAs(player) && ClientPlayNetworking.hasReceiver(id);
    }

    /**
     * A player other than the connected client gets nothing here, while Fabric API sends to any
     * player over that player's own connection.
     */
    public static void send(class_3222 player, class_8710 payload) {
        if (ClientPlayNetworking.playsAs(player)) {
            ClientPlayNetworking.receive(PayloadTypeRegistry.playS2C().transfer(payload));
        }
    }

    public static boolean hasReceiver(class_8710.class_9154<?> id) {
        return RECEIVERS.containsKey(id);
    }

    @SuppressWarnings("unchecked")
    public static void receive(class_8710 payload, MinecraftServer server, class_3222 player) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        if (handler != null) handler.receive(payload, new Context(server, player));
    }
}
