/*
 * Loads the shared settings at startup and runs the server side of the settings exchange. After
 * ModConfig and ChainBreakScheduler are set up, it registers the three payload types and two
 * receivers. A sync from a sender who passes canPlayerConfigure is applied, clamped, saved and
 * re-sent to every online player, while a rejected sender just gets the current settings back. A
 * request, and each player join, gets the current settings. Permission checks reach player and
 * server methods by reflection, trying several method names, and a missing or failing reflective
 * call counts as no permission.
 */
package in2bubble;

import in2bubble.config.ModConfig;
import in2bubble.logic.ChainBreakScheduler;
import in2bubble.network.RequestServerConfigPayload;
import in2bubble.network.ServerConfigPayload;
import in2bubble.network.SyncCustomBlocksPayload;

import java.lang.reflect.Method;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VeinMinerMod implements ModInitializer {
	public static final String MOD_ID = "veinminer";
	public static final String MOD_VERSION = "1.1.5";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		ModConfig.load();
		ChainBreakScheduler.register();

		// The two client-to-server types match the receivers below, and the server-to-client type
		// is what sendServerConfig sends.
		PayloadTypeRegistry.playC2S().register(SyncCustomBlocksPayload.TYPE, SyncCustomBlocksPayload.STREAM_CODEC);
		PayloadTypeRegistry.playC2S().register(RequestServerConfigPayload.TYPE, RequestServerConfigPayload.STREAM_CODEC);
		PayloadTypeRegistry.playS2C().register(ServerConfigPayload.TYPE, ServerConfigPayload.STREAM_CODEC);

		ServerPlayNetworking.registerGlobalReceiver(SyncCustomBlocksPayload.TYPE, (payload, context) -> context.server().execute(() -> {
			// A rejected sender is sent the server's settings, so its client replaces its local
			// edits with them.
			if (!canPlayerConfigure(context.server(), context.player())) {
				sendServerConfig(context.server(), context.player());
				LOGGER.warn("Rejected config sync from non-OP player: {}", context.player().method_5477().getString());
				return;
			}

			// The second argument is the negation of method_3816, the same value sendServerConfig
			// reports to clients as serverControlled.
			ModConfig.deserializeAllSettings(payload.data(), !context.server().method_3816());
			if (context.server().method_3816()) {
				ModConfig.allowWorldDifficultySync = true;
			}
			// Counts are clamped against the sender's method_51469 result before saving, so the
			// saved and broadcast settings are the clamped ones.
			ModConfig.clampCustomEntryCounts(context.player().method_51469());
			ModConfig.save();
			// Every online player gets the accepted settings, each with its own operator flag.
			broadcastServerConfig(context.server());
			LOGGER.info("Config synced from player: {}", context.player().method_5477().getString());
		}));

		ServerPlayNetworking.registerGlobalReceiver(RequestServerConfigPayload.TYPE, (payload, context) ->
			context.server().execute(() -> sendServerConfig(context.server(), context.player())));

		// Joining players get the settings unasked, so their client flags are set from the start.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
			server.execute(() -> sendServerConfig(server, handler.field_14140)));

		LOGGER.info("All-in-One VeinMiner & TreeFeller v" + MOD_VERSION + " by quietfern - Focused Harvesting Mode Active");
	}

	/**
	 * With no server anyone may configure; when method_3816 is false, isSingleplayerOwner can
	 * allow it; otherwise hasOperatorPermission decides.
	 */
	private static boolean canPlayerConfigure(MinecraftServer server, class_3222 player) {
		if (server == null) return true;
		if (!server.method_3816() && isSingleplayerOwner(server, player)) return true;
		return hasOperatorPermission(server, player);
	}

	private static boolean isSingleplayerOwner(MinecraftServer server, class_3222 player) {
		// Tries the method_7334 result first, then getNameAndId, handing each to the server's
		// method_19466.
		Object profile = invokeNoArg(player, "method_7334");
		if (profile != null && invokeBooleanWith(server, "method_19466", profile)) return true;
		Object ref = invokeNoArg(player, "getNameAndId");
		return ref != null && invokeBooleanWith(server, "method_19466", ref);
	}

	private static boolean invokeBooleanWith(Object target, String name, Object argument) {
		// Uses the first one-argument public method with this name whose parameter accepts the
		// argument's runtime class and that returns a Boolean; methods that throw are skipped, and
		// the default is false.
		for (Method method : target.getClass().getMethods()) {
			if (!method.getName().equals(name) || method.getParameterCount() != 1) continue;
			if (!method.getParameterTypes()[0].isAssignableFrom(argument.getClass())) continue;
			try {
				Object result = method.invoke(target, argument);
				if (result instanceof Boolean b) return b;
			} catch (ReflectiveOperationException ignored) {
			}
		}
		return false;
	}

	private static void sendServerConfig(MinecraftServer server, class_3222 player) {
		if (!ServerPlayNetworking.canSend(player, ServerConfigPayload.TYPE)) return;
		// With no server, serverControlled is false and canPlayerConfigure gives true.
		boolean serverControlled = server != null && server.method_3816();
		boolean operator = canPlayerConfigure(server, player);
		ServerPlayNetworking.send(player, new ServerConfigPayload(serverControlled, operator, ModConfig.serializeAllSettings()));
	}

	private static void broadcastServerConfig(MinecraftServer server) {
		for (class_3222 player : server.method_3760().method_14571()) {
			sendServerConfig(server, player);
		}
	}

	private static boolean hasOperatorPermission(MinecraftServer server, class_3222 player) {
		// Level 2 is tried through method_5687, then hasPermission; either true ends the check
		// before the op-list lookups with the method_7334 and getNameAndId results.
		if (invokeBoolean(player, "method_5687", 2) || invokeBoolean(player, "hasPermission", 2)) return true;
		Object profile = invokeNoArg(player, "method_7334");
		if (profile != null && invokeIsOp(server.method_3760(), profile)) return true;
		Object ref = invokeNoArg(player, "getNameAndId");
		return ref != null && invokeIsOp(server.method_3760(), ref);
	}

	private static boolean invokeBoolean(Object target, String method, int level) {
		try {
			// Needs a public method taking an int; a missing method, a thrown exception or a
			// non-Boolean result gives false.
			Object result = target.getClass().getMethod(method, int.class).invoke(target, level);
			return result instanceof Boolean b && b;
		} catch (ReflectiveOperationException ignored) {
			return false;
		}
	}

	private static Object invokeNoArg(Object target, String method) {
		try {
			return target.getClass().getMethod(method).invoke(target);
		} catch (ReflectiveOperationException ignored) {
			// Null marks a missing or failing method; callers test for it before use.
			return null;
		}
	}

	private static boolean invokeIsOp(Object playerList, Object nameAndId) {
		// Same matching as invokeBooleanWith, fixed to method_14569 on the player list.
		for (Method method : playerList.getClass().getMethods()) {
			if (!method.getName().equals("method_14569") || method.getParameterCount() != 1) continue;
			if (!method.getParameterTypes()[0].isAssignableFrom(nameAndId.getClass())) continue;
			try {
				Object result = method.invoke(playerList, nameAndId);
				if (result instanceof Boolean b) return b;
			} catch (ReflectiveOperationException ignored) {
			}
		}
		return false;
	}
}
