/*
 * Client-side half of the settings exchange. A receiver applies each server config payload as a
 * task on the client: it records whether the server controls settings and whether this client may
 * edit them, loads the serialized settings into ModConfig, and clamps custom entry counts.
 * syncSettingsToServer either pushes the local settings or, when this client may not edit
 * server-controlled settings, asks for the server's copy instead. The two static flags are shared
 * state that canConfigureServerSettings reads and that requestServerConfig resets when the server
 * cannot take a request.
 */
package in2bubble;

import in2bubble.config.ModConfig;
import in2bubble.network.RequestServerConfigPayload;
import in2bubble.network.ServerConfigPayload;
import in2bubble.network.SyncCustomBlocksPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class VeinMinerClient implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("veinminer");
    // Whether the connected server owns the settings for this session.
    public static boolean serverControlled = false;
    // Whether this client is the operator who may edit server-controlled settings in-game.
    public static boolean clientIsServerOperator = true;

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(ServerConfigPayload.TYPE, (payload, context) -> context.client().execute(() -> {
            serverControlled = payload.serverControlled();
            clientIsServerOperator = payload.operator();
            ModConfig.deserializeAllSettings(payload.data(), false);
            // Difficulty sync is forced on only for server-controlled sessions; otherwise the flag
            // is left as it is.
            if (serverControlled) ModConfig.allowWorldDifficultySync = true;
            ModConfig.clampCustomEntryCounts(context.client().field_1687);
        }));

        LOGGER.info("All-in-One VeinMiner & TreeFeller v" + VeinMinerMod.MOD_VERSION + " - Client Initialized (quietfern)");
    }

    public static void syncSettingsToServer() {
        // A non-operator cannot push changes here, so it re-fetches the server's settings, and
        // those overwrite its local edits when the reply arrives.
        if (serverControlled && !clientIsServerOperator) {
            requestServerConfig();
            return;
        }

        // If the server has not registered this payload type, nothing is sent and local settings
        // stay local.
        if (ClientPlayNetworking.canSend(SyncCustomBlocksPayload.TYPE)) {
            String data = ModConfig.serializeAllSettings();
            ClientPlayNetworking.send(new SyncCustomBlocksPayload(data));
        }
    }

    public static void requestServerConfig() {
        if (ClientPlayNetworking.canSend(RequestServerConfigPayload.TYPE)) {
            ClientPlayNetworking.send(new RequestServerConfigPayload());
        } else {
            // When the server cannot receive the request, the client falls back to owning its
            // settings with full edit rights.
            serverControlled = false;
            clientIsServerOperator = true;
        }
    }

    public static boolean canConfigureServerSettings() {
        // False only when both conditions hold, e.g. serverControlled=true and
        // clientIsServerOperator=false.
        return !serverControlled || clientIsServerOperator;
    }
}
