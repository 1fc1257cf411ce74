// Stand-in for Fabric API's ClientPlayNetworking: one in-process connection, the client playing as one server player.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static MinecraftServer server;
    private static class_3222 player;

    private ClientPlayNetworking() {
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }

    /**
     * A second handler for an id replaces the first here, whereas Fabric API keeps the first and
     * returns false.
     */
    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(id, handler);
    }

    public static boolean canSend(class_8710.class_9154<?> id) {
        return server != null && ServerPlayNetworking.hasReceiver(id);
    }

    /**
     * Without a connection the payload is silently dropped here, whereas Fabric API throws
     * IllegalStateException.
     */
    public static void send(class_8710 payload) {
        if (server != null) {
            ServerPlayNetworking.receive(PayloadTypeRegistry.playC2S().transfer(payload), server, player);
        }
    }

    /** Connects the client to the server as the given player; null for both disconnects. */
    public static void connect(MinecraftServer server, class_3222 player) {
        ClientPlayNetworking.server = server;
        ClientPlayNetworking.player = player;
    }

    public static boolean playsAs(class_3222 player) {
        return server != null && ClientPlayNetworking.player == player;
    }

    public static boolean hasReceiver(class_8710.class_9154<?> id) {
        return RECEIVERS.containsKey(id);
    }

    @SuppressWarnings("unchecked")
    public static void receive(class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        if (handler != null) handler.receive(payload, new Context(class_310.method_1551()));
    }
}
