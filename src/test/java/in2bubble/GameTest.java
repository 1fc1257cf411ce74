/*
 * A base harness for the tests. It starts the mod once for the whole JVM and keeps the serialized
 * default settings. Before each test it deletes the config file, restores those defaults with the
 * difficulty settings included and resets the client's server flags. It then joins a sneaking
 * player at permission 0 to a new world and a server that is not dedicated. The helpers wrap
 * Example's placing, breaking, ticking and rendering.
 */
package in2bubble;

import example.Example;

import in2bubble.config.ModConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/** One game for all tests: the mod started once, then a fresh world, server and joined player for each test. */
abstract class GameTest {
    static final Path CONFIG = Path.of("config", "veinminer.json");
    static String defaults;

    MinecraftServer server;
    class_3218 world;
    class_3222 player;

    @BeforeAll
    static void startGame() throws Exception {
        // @BeforeAll runs for every subclass, but the static defaults persist across classes in
        // the same JVM, so startMod runs only the first time.
        if (defaults != null) return;
        // Deleting the file first means the captured defaults come from the mod's code and not
        // from a file left by an earlier run.
        Files.deleteIfExists(CONFIG);
        Example.startMod();
        defaults = ModConfig.serializeAllSettings();
    }

    @BeforeEach
    void newGame() throws IOException {
        Files.deleteIfExists(CONFIG);
        ModConfig.deserializeAllSettings(defaults, true);
        VeinMinerClient.serverControlled = false;
        VeinMinerClient.clientIsServerOperator = true;
        join(false, 0);
    }

    @AfterEach
    void endChains() {
        // Marking the player removed and then ticking once lets the server handle any queued work
        // for this player before the next test builds a new server.
        player.removed = true;
        server.tick();
    }

    /**
     * join is also called inside tests to replace the default session. Setting owner to the
     * player's id makes this player the server's owner.
     */
    void join(boolean dedicated, int permissionLevel) {
        world = new class_3218();
        server = new MinecraftServer(dedicated);
        player = new class_3222(world, "Player", 0.5, 64, -3.5);
        player.permissionLevel = permissionLevel;
        player.sneaking = true;
        server.owner = player.method_5667();
        Example.joinAsClient(server, player);
    }

    class_1799 hold(class_1792 item) {
        player.mainHand = new class_1799(item);
        return player.mainHand;
    }

    /**
     * The returned value is only the first break's result. tickUntilIdle then finishes the chained
     * breaks so that counts include them.
     */
    boolean breakAt(int x, int y, int z) {
        boolean broken = Example.breakBlock(player, new class_2338(x, y, z));
        Example.tickUntilIdle(server, world);
        return broken;
    }

    void fill(class_2248 block, int x1, int y1, int z1, int x2, int y2, int z2) {
        Example.fill(world, block, x1, y1, z1, x2, y2, z2);
    }

    /**
     * The leaves fill a 5x5 area three blocks high from y 62+height. The logs run from 64 to
     * 63+height and are filled second, so they overwrite the two lower leaf layers at the trunk.
     */
    void tree(int x, int z, int height) {
        fill(class_2246.OAK_LEAVES, x - 2, 62 + height, z - 2, x + 2, 64 + height, z + 2);
        fill(class_2246.OAK_LOG, x, 64, z, x, 63 + height, z);
    }

    /**
     * The count scans every stored block state in the world, so it counts blocks placed anywhere,
     * including by earlier steps of the same test.
     */
    long count(class_2248 block) {
        return world.blocks().values().stream().filter(state -> state.method_26204() == block).count();
    }

    /**
     * Returns every string the screen draws, in drawing order. Tests find labels and their
     * neighbours by this order.
     */
    static List<String> texts(class_437 screen) {
        return Example.render(screen).texts().stream().map(class_332.DrawnText::text).toList();
    }
}
