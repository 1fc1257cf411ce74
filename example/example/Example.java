// The game's part, for the example and the tests: Fabric Loader starts the entrypoints named in fabric.mod.json,
// and the woven mixins' handlers run where the game would call them.
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in2bubble.config.ModConfig;
import in2bubble.mixin.BlockBreakMixin;
import in2bubble.mixin.GameMenuMixin;
import in2bubble.mixin.ServerPlayerGameModeMixin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class Example {

    private Example() {
    }

    public static void main(String[] args) throws Exception {
        // With this file gone, ModConfig.load leaves the default settings as they are.
        Files.deleteIfExists(Path.of("config", "veinminer.json"));
        startMod();

        class_3218 world = new class_3218();
        MinecraftServer server = new MinecraftServer(false);
        class_3222 player = new class_3222(world, "Player", 0.5, 64, -3.5);
        server.owner = player.method_5667();
        joinAsClient(server, player);
        player.sneaking = true;

        // The logs are placed after the leaves and replace them at (0,67,0) and (0,68,0), so the
        // 75-leaf box ends up holding 73 leaves around a column of 5 logs.
        fill(world, class_2246.OAK_LEAVES, -2, 67, -2, 2, 69, 2);
        fill(world, class_2246.OAK_LOG, 0, 64, 0, 0, 68, 0);
        run("Tree Feller, iron axe", server, player, new class_1799(class_1802.field_8475), new class_2338(0, 64, 0));

        // Only the ore at (11,60,0) shares a face with the starting ore; the two above it each
        // touch the previous ore only along an edge, and the coal at (9,60,0) is a different block
        // beside the start.
        world.setBlock(new class_2338(10, 60, 0), class_2246.IRON_ORE);
        world.setBlock(new class_2338(11, 60, 0), class_2246.IRON_ORE);
        world.setBlock(new class_2338(11, 61, 1), class_2246.IRON_ORE);
        world.setBlock(new class_2338(12, 62, 1), class_2246.IRON_ORE);
        world.setBlock(new class_2338(9, 60, 0), class_2246.COAL_ORE);
        run("Vein Miner, iron pickaxe", server, player, new class_1799(class_1802.field_8403), new class_2338(10, 60, 0));

        // Nine dirt blocks in the layer at y 62, one of them turned to stone, plus one dirt under
        // the target: 8 dirt and 1 stone in the layer, 1 dirt below.
        fill(world, class_2246.DIRT, 19, 62, -1, 21, 62, 1);
        world.setBlock(new class_2338(21, 62, 1), class_2246.STONE);
        world.setBlock(new class_2338(20, 61, 0), class_2246.DIRT);
        run("Shovel, iron shovel", server, player, new class_1799(class_1802.field_8699), new class_2338(20, 62, 0));
        System.out.println("Left in the world: " + census(world));

        class_310 client = class_310.method_1551();
        client.method_1507(new PauseMenu());
        click(client.currentScreen, "VeinMiner Settings");
        class_437 settings = client.currentScreen;
        System.out.println("Opened " + settings.getClass().getSimpleName());
        draw(settings, "veinminer-settings.png");
        // The later clicks and the second drawing go to this same settings object, not to whatever
        // client.currentScreen holds then; only Done's result is read back from currentScreen.
        click(settings, "Custom Block Manager");
        draw(settings, "veinminer-custom-blocks.png");
        click(settings, "Back");
        click(settings, "Shovel 1x3");
        click(settings, "Done");
        System.out.println("Done returned to " + client.currentScreen.getClass().getSimpleName());
        System.out.println("Settings the server now holds: " + ModConfig.serializeAllSettings());
    }

    private static void draw(class_437 screen, String file) throws IOException {
        Path png = Path.of("target", file).toAbsolutePath();
        Files.createDirectories(png.getParent());
        ImageIO.write(render(screen).image(), "png", png.toFile());
        System.out.println("Drawn to " + png);
    }

    private static void run(String job, MinecraftServer server, class_3222 player, class_1799 tool, class_2338 pos) {
        class_3218 world = player.method_51469();
        Map<String, Integer> broken = census(world);
        world.drops.clear();
        // The tool stack placed in hand is the same object whose wear is printed at the end.
        player.mainHand = tool;
        breakBlock(player, pos);
        // Ticking first lets blocks that vanish on later server ticks count as broken.
        tickUntilIdle(server, world);
        // Broken counts are before minus after, per block name: 5 oak_log before and none after
        // stays 5, while 73 oak_leaves before and after falls to 0 and is removed by the next
        // line.
        census(world).forEach((block, count) -> broken.merge(block, -count, Integer::sum));
        broken.values().removeIf(count -> count == 0);
        Map<String, Integer> dropped = new TreeMap<>();
        for (class_1799 drop : world.drops) dropped.merge(drop.toString(), 1, Integer::sum);
        System.out.printf("%s: broke %s, dropped %s, tool wear %d/%d%n",
                job, broken, dropped, tool.method_7919(), tool.method_7936());
    }

    /**
     * Only positions set in the world's map are counted; removed or never-set positions read as
     * air but are not stored, so air never appears here.
     */
    private static Map<String, Integer> census(class_1937 world) {
        Map<String, Integer> counts = new TreeMap<>();
        for (class_2680 state : world.blocks().values()) counts.merge(state.method_26204().toString(), 1, Integer::sum);
        return counts;
    }

    /** Creates the entrypoints that fabric.mod.json names, main then client, and calls them. */
    public static void startMod() throws Exception {
        JsonObject entrypoints;
        // If fabric.mod.json is not on the classpath the stream is null and the reader's
        // constructor throws NullPointerException.
        try (InputStreamReader reader = new InputStreamReader(
                Example.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // All main entrypoints are initialised before any client one, and each named class needs a
        // public no-argument constructor.
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
    }

    /** The client joins the server as the player, seeing the player's world. */
    public static void joinAsClient(MinecraftServer server, class_3222 player) {
        class_310 client = class_310.method_1551();
        // The client's world is a separate, empty client-side world; only the difficulty is
        // copied, once, so ModConfig.resolveDifficulty agrees on both sides until the server
        // world's difficulty changes.
        client.field_1687 = new class_1937(true);
        client.field_1687.difficulty = player.method_51469().difficulty;
        client.integratedServerRunning = !server.method_3816();
        // connect comes before join, so a payload the server sends this player while joining
        // already finds the client playing as them and is delivered.
        ClientPlayNetworking.connect(server, player);
        server.join(player);
    }

    /** The player breaks a block: ServerPlayerInteractionManager.tryBreakBlock with both mixins woven in. */
    public static boolean breakBlock(class_3222 player, class_2338 pos) {
        ServerPlayerGameModeMixin gameMode = new ServerPlayerGameModeMixin();
        set(gameMode, "field_14008", player);
        // The callback is cancellable; if onDestroyBlock cancels it, its return value is the
        // result, and neither the block-break handler nor the game's own break runs.
        CallbackInfoReturnable<Boolean> tryBreak = new CallbackInfoReturnable<>("method_14266", true);
        call(gameMode, "onDestroyBlock", pos, tryBreak);
        if (tryBreak.isCancelled()) return tryBreak.getReturnValue();

        class_3218 world = player.method_51469();
        // The state is read before the final break removes the block, so onBlockBreak receives the
        // block that stood there.
        class_2680 state = world.method_8320(pos);
        call(new BlockBreakMixin(), "onBlockBreak", world, pos, state, player, new CallbackInfoReturnable<class_2680>("method_9576", true));
        return new class_3225(player).method_14266(pos);
    }

    /**
     * Bounds are inclusive and the loops count upward, so each first corner value must not exceed
     * the second; (-2,67,-2) to (2,69,2) places 5×3×5 = 75 blocks.
     */
    public static void fill(class_1937 world, class_2248 block, int x1, int y1, int z1, int x2, int y2, int z2) {
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) world.setBlock(new class_2338(x, y, z), block);
            }
        }
    }

    /**
     * Stops once five ticks in a row leave the stored block count unchanged, and any change
     * restarts the run: counts of 80, 79, 79, 79, 79, 79, 79 take six ticks. Only the count is
     * compared, so a tick that removes one block and adds another looks idle.
     */
    public static void tickUntilIdle(MinecraftServer server, class_1937 world) {
        for (int idleTicks = 0; idleTicks < 5; ) {
            int before = world.blocks().size();
            server.tick();
            idleTicks = world.blocks().size() == before ? idleTicks + 1 : 0;
        }
    }

    /**
     * The mouse is at (-1,-1), outside the screen, and the returned context holds both the image
     * and the list of drawn texts.
     */
    public static class_332 render(class_437 screen) {
        class_332 context = new class_332(screen.field_22789, screen.field_22790);
        screen.method_25394(context, -1, -1, 0f);
        return context;
    }

    public static void click(class_437 screen, String text) {
        click(screen, text, 0);
    }

    /** Clicks the middle of the index-th place the screen draws the text, as a player would. */
    public static void click(class_437 screen, String text, int index) {
        // The screen is rendered afresh on each click, so texts are found as they stand now; the
        // match is exact, and a missing one throws IllegalStateException.
        class_332.DrawnText drawn = render(screen).texts().stream()
                .filter(candidate -> candidate.text().equals(text))
                .skip(index).findFirst()
                .orElseThrow(() -> new IllegalStateException("\"" + text + "\" is not on " + screen.getClass().getSimpleName()));
        screen.click(drawn.x() + drawn.width() / 2.0, drawn.y() + 4);
    }

    /** The pause menu with GameMenuMixin woven into its init and render. */
    public static class PauseMenu extends GameMenuMixin {
        public PauseMenu() {
            super(class_2561.method_43471("menu.game"));
        }

        @Override
        protected void method_25426() {
            // The screen's own init runs before onInit, and that callback cannot be cancelled.
            super.method_25426();
            call(this, "onInit", new CallbackInfo("method_25426", false));
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            super.method_25394(context, mouseX, mouseY, delta);
            call(this, "renderCustomButtonOverlay", context, mouseX, mouseY, delta, new CallbackInfo("method_25394", false));
        }
    }

    /**
     * Only the target's own class is searched, so a field declared in a superclass is not found
     * and the lookup ends in IllegalStateException.
     */
    private static void set(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void call(Object mixin, String handler, Object... args) {
        Class<?> type = mixin.getClass();
        while (type.getPackage() != BlockBreakMixin.class.getPackage()) type = type.getSuperclass();
        // Handlers are matched by name alone, so args must fit that method's parameters or an
        // IllegalArgumentException escapes unwrapped.
        for (Method method : type.getDeclaredMethods()) {
            if (!method.getName().equals(handler)) continue;
            try {
                method.setAccessible(true);
                method.invoke(mixin, args);
                return;
            } catch (InvocationTargetException e) {
                // An unchecked exception from the handler is rethrown unchanged, so callers see
                // the mod's own exception; checked ones are wrapped.
                throw e.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("No handler " + handler);
    }
}
