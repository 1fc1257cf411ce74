/*
 * Keeps the VeinMiner settings in static fields shared across the process, and converts them to
 * and from one JSON object with six keys. save writes that JSON to config/veinminer.json, and load
 * reads it back through deserializeAllSettings, which leaves the difficulty pair untouched when
 * includeDifficulty is false. Difficulty gives each level a durability multiplier and a
 * chain-break cap for custom entries, and resolveDifficulty takes the level from the world when
 * sync is on. A document whose values fail to read is logged, and every field keeps its value.
 */
package in2bubble.config;

import in2bubble.VeinMinerMod;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;

public class ModConfig {

    private static final Gson GSON = new Gson();
    private static final Path CONFIG_FILE = Path.of("config", "veinminer.json");

    public static boolean isTreeEnabled = true;
    public static boolean isOreEnabled = true;
    public static boolean isShovelEnabled = true;
    public static boolean allowWorldDifficultySync = true;
    /**
     * Used whenever difficulty sync is off or no world is given.
     */
    public static Difficulty modDifficulty = Difficulty.NORMAL;
    public static List<CustomEntry> customEntries = new ArrayList<>();

    public enum Difficulty {
        /**
         * Harder levels raise the durability multiplier and halve the chain limit: 1 and 64, 2 and
         * 32, 3 and 16.
         */
        EASY(1, 64),
        NORMAL(2, 32),
        HARD(3, 16);

        private final int durabilityMultiplier;
        private final int maxChainBreakLimit;

        Difficulty(int durabilityMultiplier, int maxChainBreakLimit) {
            this.durabilityMultiplier = durabilityMultiplier;
            this.maxChainBreakLimit = maxChainBreakLimit;
        }

        /**
         * Cycles in declaration order and wraps: HARD has ordinal 2, (2 + 1) % 3 = 0, giving EASY.
         */
        public Difficulty next() {
            return values()[(ordinal() + 1) % values().length];
        }
    }

    public static class CustomEntry {
        public String blockId;
        public int count;
        public String toolType;
        public boolean enabled;

        public CustomEntry(String blockId, int count, String toolType, boolean enabled) {
            this.blockId = blockId;
            this.count = count;
            this.toolType = toolType;
            this.enabled = enabled;
        }
    }

    /**
     * The switch has no default, so it must name every constant of the world's difficulty enum;
     * field_5801 and field_5805 both give EASY.
     */
    public static Difficulty resolveDifficulty(class_1937 world) {
        if (!allowWorldDifficultySync || world == null) return modDifficulty;
        return switch (world.method_8407()) {
            case field_5801, field_5805 -> Difficulty.EASY;
            case field_5802 -> Difficulty.NORMAL;
            case field_5807 -> Difficulty.HARD;
        };
    }

    public static int getCustomBlockDurabilityMultiplier(class_1937 world) {
        return resolveDifficulty(world).durabilityMultiplier;
    }

    public static int getCustomBlockMaxChainBreakLimit(class_1937 world) {
        return resolveDifficulty(world).maxChainBreakLimit;
    }

    /**
     * Keeps each count between 2 and the current level's limit: under NORMAL (32), a count of 40
     * becomes 32 and 1 becomes 2, while 10 stays. Returns whether any entry changed, which is
     * false for an empty list.
     */
    public static boolean clampCustomEntryCounts(class_1937 world) {
        int limit = getCustomBlockMaxChainBreakLimit(world);
        boolean changed = false;
        for (CustomEntry entry : customEntries) {
            int clamped = Math.max(2, Math.min(limit, entry.count));
            if (clamped != entry.count) {
                entry.count = clamped;
                changed = true;
            }
        }
        return changed;
    }

    public static String serializeAllSettings() {
        JsonObject json = new JsonObject();
        json.addProperty("isTreeEnabled", isTreeEnabled);
        json.addProperty("isOreEnabled", isOreEnabled);
        json.addProperty("isShovelEnabled", isShovelEnabled);
        json.addProperty("allowWorldDifficultySync", allowWorldDifficultySync);
        json.addProperty("modDifficulty", modDifficulty.name());
        json.add("customEntries", GSON.toJsonTree(customEntries));
        return GSON.toJson(json);
    }

    public static void deserializeAllSettings(String data, boolean includeDifficulty) {
        boolean tree, ore, shovel, sync;
        Difficulty difficulty;
        List<CustomEntry> entries;
        // All values are parsed into locals first and assigned only after every read succeeds, so
        // a bad document changes nothing.
        try {
            JsonObject json = JsonParser.parseString(data).getAsJsonObject();
            tree = json.get("isTreeEnabled").getAsBoolean();
            ore = json.get("isOreEnabled").getAsBoolean();
            shovel = json.get("isShovelEnabled").getAsBoolean();
            sync = json.get("allowWorldDifficultySync").getAsBoolean();
            // The two difficulty values are read, and must be valid, even when includeDifficulty
            // is false and they are then ignored.
            difficulty = Difficulty.valueOf(json.get("modDifficulty").getAsString());
            entries = GSON.fromJson(json.get("customEntries"), new TypeToken<List<CustomEntry>>() {}.getType());
        } catch (RuntimeException e) {
            VeinMinerMod.LOGGER.warn("Ignoring unreadable VeinMiner settings: {}", e.toString());
            return;
        }
        isTreeEnabled = tree;
        isOreEnabled = ore;
        isShovelEnabled = shovel;
        // The parsed list replaces the old one outright; entries are not merged.
        customEntries = entries;
        if (includeDifficulty) {
            allowWorldDifficultySync = sync;
            modDifficulty = difficulty;
        }
    }

    public static void load() {
        // A missing file leaves the settings as they are; unreadable content is reported by
        // deserializeAllSettings instead.
        if (!Files.exists(CONFIG_FILE)) return;
        try {
            deserializeAllSettings(Files.readString(CONFIG_FILE, StandardCharsets.UTF_8), true);
        } catch (IOException e) {
            VeinMinerMod.LOGGER.warn("Could not read {}: {}", CONFIG_FILE, e.toString());
        }
    }

    public static void save() {
        try {
            // The config folder is created if needed and the whole file is rewritten; a failure is
            // only logged.
            Files.createDirectories(CONFIG_FILE.getParent());
            Files.writeString(CONFIG_FILE, serializeAllSettings(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            VeinMinerMod.LOGGER.warn("Could not write {}: {}", CONFIG_FILE, e.toString());
        }
    }
}
