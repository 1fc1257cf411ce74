/*
 * Tests ModConfig's static settings: round trips through serialized text and through the config
 * file, and the flag that decides whether the difficulty settings are applied. It also covers the
 * rejection of unreadable input, the clamping of custom entry counts, and how world difficulty or
 * the mod's own difficulty sets the custom-block cap and wear multiplier.
 */
package in2bubble;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import in2bubble.config.ModConfig;

import java.util.List;

import net.minecraft.class_1267;
import net.minecraft.class_1937;

import org.junit.jupiter.api.Test;

class ModConfigTest extends GameTest {

    /**
     * Changes one feature toggle, both difficulty settings and the custom entry list, so a test
     * can see which groups a load keeps.
     */
    static void change() {
        ModConfig.isShovelEnabled = false;
        ModConfig.allowWorldDifficultySync = false;
        ModConfig.modDifficulty = ModConfig.Difficulty.HARD;
        ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:stone", 7, "PICKAXE", false));
    }

    @Test
    void settingsSurviveSerializeAndDeserialize() {
        change();
        String data = ModConfig.serializeAllSettings();
        // Loading the defaults in between makes the final equality prove that the data was
        // actually applied.
        ModConfig.deserializeAllSettings(defaults, true);
        ModConfig.deserializeAllSettings(data, true);
        assertEquals(data, ModConfig.serializeAllSettings());
    }

    @Test
    void withoutDifficultyTheLocalBalanceStays() {
        change();
        String data = ModConfig.serializeAllSettings();
        ModConfig.deserializeAllSettings(defaults, true);
        // With false, the toggle and the entry still apply, but sync and difficulty keep their
        // defaults of true and NORMAL.
        ModConfig.deserializeAllSettings(data, false);
        assertFalse(ModConfig.isShovelEnabled);
        assertEquals(1, ModConfig.customEntries.size());
        assertTrue(ModConfig.allowWorldDifficultySync);
        assertEquals(ModConfig.Difficulty.NORMAL, ModConfig.modDifficulty);
    }

    @Test
    void unreadableDataChangesNothing() {
        // Both inputs are refused whole. Even the partial object, which would turn the tree
        // feature off, leaves the serialized defaults unchanged.
        ModConfig.deserializeAllSettings("{not json", true);
        ModConfig.deserializeAllSettings("{\"isTreeEnabled\":false}", true);
        assertEquals(defaults, ModConfig.serializeAllSettings());
    }

    @Test
    void clampKeepsCountsWithinTwoAndTheLimit() {
        for (int count : new int[]{1, 40, 10}) ModConfig.customEntries.add(new ModConfig.CustomEntry("minecraft:stone", count, "PICKAXE", true));
        // The counts 1, 40 and 10 become 2, 32 and 10. The call reports true when it changed
        // something and false on the second pass, which has nothing left to change.
        assertTrue(ModConfig.clampCustomEntryCounts(null));
        assertEquals(List.of(2, 32, 10), ModConfig.customEntries.stream().map(entry -> entry.count).toList());
        assertFalse(ModConfig.clampCustomEntryCounts(null));
    }

    @Test
    void balanceFollowsTheWorldOnlyWithSyncOn() {
        class_1937 world = new class_1937(false);
        world.difficulty = class_1267.field_5801;
        // With sync on, the world's difficulty decides: this level gives 64 and x1, and the level
        // set at 324 gives 16 and x3.
        assertEquals(64, ModConfig.getCustomBlockMaxChainBreakLimit(world));
        assertEquals(1, ModConfig.getCustomBlockDurabilityMultiplier(world));
        world.difficulty = class_1267.field_5807;
        assertEquals(16, ModConfig.getCustomBlockMaxChainBreakLimit(world));
        assertEquals(3, ModConfig.getCustomBlockDurabilityMultiplier(world));
        ModConfig.allowWorldDifficultySync = false;
        // With sync off, the default mod difficulty NORMAL gives 32 and x2, whatever the world
        // says.
        assertEquals(32, ModConfig.getCustomBlockMaxChainBreakLimit(world));
        assertEquals(2, ModConfig.getCustomBlockDurabilityMultiplier(world));
    }

    @Test
    void saveThenLoadGivesTheSameSettings() {
        change();
        ModConfig.save();
        String saved = ModConfig.serializeAllSettings();
        ModConfig.deserializeAllSettings(defaults, true);
        // save writes the file, and load must rebuild the changed settings after the defaults have
        // overwritten them in memory.
        ModConfig.load();
        assertEquals(saved, ModConfig.serializeAllSettings());
    }
}
