// Stand-in for Minecraft's MinecraftServer (dedicated or integrated): only what the mod, the example and the tests use.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final boolean dedicated;
    private final class_3324 playerManager = new class_3324();
    public UUID owner;

    public MinecraftServer(boolean dedicated) {
        this.dedicated = dedicated;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public boolean method_3816() {
        return dedicated;
    }

    /**
     * Runs the task at once on the calling thread, whereas Minecraft's server hands off calls from
     * other threads to its own.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public boolean method_19466(GameProfile profile) {
        return !dedicated && profile.id().equals(owner);
    }

    public void tick() {
        for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    public void join(class_3222 player) {
        playerManager.method_14571().add(player);
        class_3244 handler = new class_3244(player);
        for (ServerPlayConnectionEvents.Join listener : ServerPlayConnectionEvents.JOIN.listeners()) {
            // The packet sender is passed as null here, where Fabric supplies a real sender.
            listener.onPlayReady(handler, null, this);
        }
    }
}
