// Stand-in for Minecraft's ServerPlayerEntity: only what the mod, the example and the tests use.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

public class class_3222 extends class_1657 {
    private final class_3218 world;
    public int permissionLevel;
    public final List<String> messages = new ArrayList<>();

    public class_3222(class_3218 world, String name, double x, double y, double z) {
        super(name, x, y, z);
        this.world = world;
    }

    public class_3218 method_51469() {
        return world;
    }

    /**
     * Records the message's text in the messages list instead of sending it to a client.
     */
    public void method_64398(class_2561 message) {
        messages.add(message.getString());
    }

    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    public GameProfile method_7334() {
        return new GameProfile(method_5667(), name);
    }
}
