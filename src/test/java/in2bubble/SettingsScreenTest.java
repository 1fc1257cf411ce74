/*
 * Drives the settings GUI through the client singleton. It opens the pause menu, clicks widgets by
 * their label through Example.click, types into the focused field and reads the rendered text.
 * From that it checks the screens' effects on ModConfig and the config file, including that
 * non-operators and dedicated servers cannot change locked values.
 */
package in2bubble;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Example;

import in2bubble.config.ModConfig;
import in2bubble.gui.ModSettingsScreen;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_1267;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;

class SettingsScreenTest extends GameTest {
    /**
     * The client is a single shared instance, so currentScreen carries over between tests unless a
     * test sets it.
     */
    final class_310 client = class_310.method_1551();

    class_437 openSettings() {
        client.method_1507(new Example.PauseMenu());
        Example.click(client.currentScreen, "VeinMiner Settings");
        return client.currentScreen;
    }

    class_437 openCustomBlockManager() {
        class_437 screen = openSettings();
        // The returned object is the settings screen itself, so after this click its rendered text
        // is the block manager's.
        Example.click(screen, "Custom Block Manager");
        return screen;
    }

    static String maxBlocksShown(class_437 screen) {
        List<String> texts = texts(screen);
        // The value is the text drawn right after the label. If the label is missing, indexOf
        // gives -1 and this returns the first text rather than failing.
        return texts.get(texts.indexOf("Max Blocks") + 1);
    }

    @Test
    void pauseMenuButtonOpensTheSettingsAndDoneReturns() {
        client.method_1507(new Example.PauseMenu());
        class_437 menu = client.currentScreen;
        Example.click(menu, "VeinMiner Settings");
        assertInstanceOf(ModSettingsScreen.class, client.currentScreen);
        Example.click(client.currentScreen, "Done");
        assertSame(menu, client.currentScreen);
    }

    @Test
    void featureToggleFlipsAndSaves() throws Exception {
        // The toggle saves at once: the file already holds the new false value without pressing
        // Done.
        Example.click(openSettings(), "Tree Feller");
        assertFalse(ModConfig.isTreeEnabled);
        assertTrue(Files.readString(CONFIG).contains("\"isTreeEnabled\":false"));
    }

    @Test
    void customBlockManagerAddsAndEditsRules() {
        class_437 screen = openCustomBlockManager();
        Example.click(screen, "Type a block name...");
        screen.type("o");
        List<String> shown = texts(screen);
        // Typing "o" lists matching blocks with oak_log ahead of oak_leaves. oak_leaves is marked
        // Unsupported, so clicking it adds no entry.
        assertTrue(shown.indexOf("oak_log") < shown.indexOf("oak_leaves"));
        assertTrue(shown.contains("Unsupported"));
        Example.click(screen, "oak_leaves");
        assertTrue(ModConfig.customEntries.isEmpty());

        Example.click(screen, "oak_log");
        ModConfig.CustomEntry entry = ModConfig.customEntries.get(0);
        assertEquals("minecraft:oak_log", entry.blockId);
        assertEquals("AXE", entry.toolType);
        assertEquals(5, entry.count);
        // The default 5 steps 5, 4, 3, 2, and the fourth click stays at the minimum of 2.
        for (int i = 0; i < 4; i++) Example.click(screen, "-");
        assertEquals(2, entry.count);
        entry.count = 31;
        // Likewise, 31 goes to 32 and the second click stays at the maximum.
        Example.click(screen, "+");
        Example.click(screen, "+");
        assertEquals(32, entry.count);
        // Index 1 picks the second ON label, which is the entry's toggle. The first ON is world
        // sync, as clicked at 447.
        Example.click(screen, "ON", 1);
        assertFalse(entry.enabled);
        Example.click(screen, "Del");
        assertTrue(ModConfig.customEntries.isEmpty());
    }

    @Test
    void playerWhoIsNotOperatorCannotChangeAnything() {
        // Dedicated server at permission 0: the toggle, the search and the block list all stay
        // inert for this player.
        join(true, 0);
        class_437 screen = openSettings();
        Example.click(screen, "Tree Feller");
        assertTrue(ModConfig.isTreeEnabled);
        Example.click(screen, "Custom Block Manager");
        Example.click(screen, "Server controlled");
        screen.type("o");
        assertFalse(texts(screen).contains("oak_log"));
    }

    @Test
    void worldSyncAndManualDifficultyChangeTheLimitShown() {
        client.field_1687.difficulty = class_1267.field_5805;
        class_437 screen = openCustomBlockManager();
        // This world difficulty with sync on shows 64. Turning sync off falls back to the default
        // NORMAL, which shows 32, and clicking NORMAL moves to a level with a cap of 16.
        assertEquals("64", maxBlocksShown(screen));
        Example.click(screen, "ON");
        assertEquals("32", maxBlocksShown(screen));
        Example.click(screen, "NORMAL");
        assertEquals("16", maxBlocksShown(screen));
    }

    @Test
    void remoteServerLocksWorldSyncAndDifficulty() {
        // Even an operator (level 2) on a dedicated server cannot turn off world sync or change
        // the difficulty.
        join(true, 2);
        class_437 screen = openCustomBlockManager();
        Example.click(screen, "ON");
        Example.click(screen, "NORMAL");
        assertTrue(ModConfig.allowWorldDifficultySync);
        assertEquals(ModConfig.Difficulty.NORMAL, ModConfig.modDifficulty);
        assertTrue(texts(screen).contains("Locked ON while connected to a server."));
    }
}
