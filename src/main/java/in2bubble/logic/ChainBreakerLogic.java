/*
 * Turns one broken block into a batch of block breaks. Each public break method first rejects the
 * call when world.method_8608() is true or when another chain break is already in progress. Except
 * for custom blocks, it also rejects the call when its config switch is off. It then gathers
 * positions and passes an ordered list of ChainBreakScheduler steps to ChainBreakScheduler.submit
 * with an animation style. Trees use a flood fill over logs kept near the origin plus a cylinder
 * of leaves around each log; ores and custom blocks use a capped flood fill over one block; the
 * shovel mode takes a fixed 3x3 layer. Gathered sets are ordered by a greedy nearest-neighbour
 * walk from the player, tree logs are then re-sorted bottom-up, and the inChainBreaking flag and
 * customBlockCache are shared by every call.
 */
package in2bubble.logic;

import in2bubble.compat.VersionCompat;
import in2bubble.config.ModConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2397;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_3489;
import net.minecraft.class_7923;

public class ChainBreakerLogic {

    /**
     * Set to true while each break method detects and submits, and reset in a finally block so an
     * exception cannot leave it stuck; any call that arrives while it is true returns false. Being
     * volatile, a change is visible to other threads.
     */
    public static volatile boolean inChainBreaking = false;

    /**
     * Caps the number of logs collected by detectLogsStrict, not the number of positions examined;
     * the size is checked before each poll and one log is added per poll, so the set never exceeds
     * 1000.
     */
    private static final int MAX_BLOCKS_TO_CHECK = 1000;
    /**
     * Measured from the origin, not from the current log, so logs reachable only through positions
     * outside this cylinder are never collected; e.g. offsets 3 and 1 give sqrt(10) ≈ 3.16 and are
     * skipped.
     */
    private static final double STRICT_HORIZONTAL_RADIUS = 3.0;
    /**
     * Leaves are taken from a cylinder around each log: horizontal distance up to 3 and a
     * middle-component offset of up to 5 either way.
     */
    private static final double LEAF_HORIZONTAL_RADIUS = 3.0;
    private static final double LEAF_VERTICAL_RADIUS = 5.0;

    /**
     * All 26 offsets of the 3x3x3 cube except the centre (8 with a middle component of 0, 9 with 1
     * and 9 with -1), so edge and corner contacts count as connected.
     */
    private static final class_2338[] DIRECTIONS = {
            new class_2338(1, 0, 0), new class_2338(-1, 0, 0),
            new class_2338(0, 0, 1), new class_2338(0, 0, -1),
            new class_2338(1, 0, 1), new class_2338(1, 0, -1),
            new class_2338(-1, 0, 1), new class_2338(-1, 0, -1),
            new class_2338(0, 1, 0), new class_2338(1, 1, 0),
            new class_2338(-1, 1, 0), new class_2338(0, 1, 1),
            new class_2338(0, 1, -1), new class_2338(1, 1, 1),
            new class_2338(1, 1, -1), new class_2338(-1, 1, 1),
            new class_2338(-1, 1, -1),
            new class_2338(0, -1, 0), new class_2338(1, -1, 0),
            new class_2338(-1, -1, 0), new class_2338(0, -1, 1),
            new class_2338(0, -1, -1), new class_2338(1, -1, 1),
            new class_2338(1, -1, -1), new class_2338(-1, -1, 1),
            new class_2338(-1, -1, -1)
    };

    public static boolean breakTree(class_1937 world, class_2338 pos, class_1657 player, class_1799 tool) {
        if (world.method_8608()) return false;
        // Re-entrancy guard against chain breaks triggered from within a chain break.
        if (inChainBreaking) return false;
        if (!ModConfig.isTreeEnabled) return false;

        inChainBreaking = true;
        try {
            // originPos is also the fixed centre for every horizontal-radius test in
            // detectLogsStrict.
            class_2338 originPos = pos.method_10062();
            Set<class_2338> validLogs = detectLogsStrict(world, originPos);
            // The origin itself must pass isLog, because the fill only expands from positions that
            // do; otherwise the set is empty and no leaves are scanned.
            if (validLogs.isEmpty()) return false;

            Set<class_2338> validLeaves = detectLeavesFromLogs(world, validLogs);

            List<ChainBreakScheduler.Step> steps = createTreeSteps(world, player, tool, validLogs, validLeaves);
            return ChainBreakScheduler.submit(world, player, tool, steps, ChainBreakScheduler.AnimationStyle.TREE);
        } finally {
            inChainBreaking = false;
        }
    }

    /**
     * Breadth-first fill: a polled position is kept only if isLog holds, and its neighbours are
     * queued only when they are logs within STRICT_HORIZONTAL_RADIUS of the origin.
     */
    private static Set<class_2338> detectLogsStrict(class_1937 world, class_2338 originPos) {
        Set<class_2338> validLogs = new HashSet<>();
        Queue<class_2338> toCheck = new LinkedList<>();
        Set<class_2338> visited = new HashSet<>();

        toCheck.add(originPos);
        visited.add(originPos);

        while (!toCheck.isEmpty() && validLogs.size() < MAX_BLOCKS_TO_CHECK) {
            class_2338 currentPos = toCheck.poll();
            class_2680 state = world.method_8320(currentPos);

            if (isLog(state)) {
                validLogs.add(currentPos);

                for (class_2338 direction : DIRECTIONS) {
                    class_2338 neighborPos = currentPos.method_10081(direction);

                    // A neighbour is marked visited even when the distance test then rejects it;
                    // nothing is lost because its distance to the fixed origin never changes.
                    if (visited.contains(neighborPos)) continue;
                    visited.add(neighborPos);

                    double horizontalDistance = getHorizontalDistance(neighborPos, originPos);
                    if (horizontalDistance > STRICT_HORIZONTAL_RADIUS) continue;

                    class_2680 neighborState = world.method_8320(neighborPos);
                    if (isLog(neighborState)) {
                        toCheck.add(neighborPos);
                    }
                }
            }
        }

        return validLogs;
    }

    /**
     * For each log, walks a 7 by 11 by 7 box of offsets and keeps those inside the horizontal
     * circle: 29 column offsets satisfy dx²+dz² ≤ 9, so 29 × 11 = 319 states are read per log.
     * Leaves need no connection to a log or to each other, and cylinders of adjacent logs overlap
     * harmlessly because results go into a set.
     */
    private static Set<class_2338> detectLeavesFromLogs(class_1937 world, Set<class_2338> validLogs) {
        Set<class_2338> leaves = new HashSet<>();

        for (class_2338 logPos : validLogs) {
            int hRadius = (int) Math.ceil(LEAF_HORIZONTAL_RADIUS);
            int vRadius = (int) Math.ceil(LEAF_VERTICAL_RADIUS);

            for (int dx = -hRadius; dx <= hRadius; dx++) {
                for (int dy = -vRadius; dy <= vRadius; dy++) {
                    for (int dz = -hRadius; dz <= hRadius; dz++) {
                        class_2338 checkPos = logPos.method_10069(dx, dy, dz);

                        double hDist = Math.sqrt(dx * dx + dz * dz);
                        double vDist = Math.abs(dy);

                        if (hDist <= LEAF_HORIZONTAL_RADIUS && vDist <= LEAF_VERTICAL_RADIUS) {
                            class_2680 state = world.method_8320(checkPos);
                            if (isLeaf(state.method_26204())) {
                                leaves.add(checkPos);
                            }
                        }
                    }
                }
            }
        }

        return leaves;
    }

    public static boolean breakOreVein(class_1937 world, class_2338 pos, class_1657 player, class_1799 tool) {
        if (world.method_8608()) return false;
        // Re-entrancy guard against chain breaks triggered from within a chain break.
        if (inChainBreaking) return false;
        if (!ModConfig.isOreEnabled) return false;

        inChainBreaking = true;
        try {
            class_2680 originState = world.method_8320(pos);
            // Unlike breakTree, the origin is tested with isOre before any fill runs; the fill
            // then follows only the origin's exact block, so touching blocks of a different ore
            // are not included.
            if (!isOre(originState)) return false;

            class_2248 originBlock = originState.method_26204();
            Set<class_2338> oreBlocks = detectSameTypeOres(world, pos, originBlock);
            if (oreBlocks.isEmpty()) return false;

            // Each ore step damages the tool with a cost of 1.
            List<ChainBreakScheduler.Step> steps = createDefaultSteps(world, player, oreBlocks, 1, true);
            return ChainBreakScheduler.submit(world, player, tool, steps, ChainBreakScheduler.AnimationStyle.ORE);
        } finally {
            inChainBreaking = false;
        }
    }

    /**
     * Same breadth-first pattern as detectLogsStrict, but matching by block identity and with no
     * distance limit; maxBlocks of 64 is the only bound, so a larger vein is cut off in
     * breadth-first order from the origin.
     */
    private static Set<class_2338> detectSameTypeOres(class_1937 world, class_2338 originPos, class_2248 targetOre) {
        Set<class_2338> oreBlocks = new HashSet<>();
        Queue<class_2338> toCheck = new LinkedList<>();
        Set<class_2338> visited = new HashSet<>();
        int maxBlocks = 64;

        toCheck.add(originPos);
        visited.add(originPos);

        while (!toCheck.isEmpty() && oreBlocks.size() < maxBlocks) {
            class_2338 currentPos = toCheck.poll();
            class_2680 state = world.method_8320(currentPos);
            class_2248 block = state.method_26204();

            if (block == targetOre) {
                oreBlocks.add(currentPos);

                for (class_2338 direction : DIRECTIONS) {
                    class_2338 neighborPos = currentPos.method_10081(direction);

                    if (visited.contains(neighborPos)) continue;
                    visited.add(neighborPos);

                    class_2680 neighborState = world.method_8320(neighborPos);
                    if (neighborState.method_26204() == targetOre) {
                        toCheck.add(neighborPos);
                    }
                }
            }
        }

        return oreBlocks;
    }

    public static boolean breakShovelArea(class_1937 world, class_2338 originPos, class_1657 player, class_1799 tool) {
        if (world.method_8608()) return false;
        // Re-entrancy guard against chain breaks triggered from within a chain break.
        if (inChainBreaking) return false;
        if (!ModConfig.isShovelEnabled) return false;

        inChainBreaking = true;
        try {
            class_2680 originState = world.method_8320(originPos);
            // Only the origin is tested with isShovelMineable; the other eight positions are
            // filtered solely by the checks in createDefaultSteps.
            if (!isShovelMineable(originState)) return false;

            Set<class_2338> blocksToBreak = collectShovelSurface(originPos);

            // Breaks the 3x3 horizontal area around the origin.
            List<ChainBreakScheduler.Step> steps = createDefaultSteps(world, player, blocksToBreak, 1, true);
            // Zero or one step is reported as false without submitting; e.g. if all eight
            // surrounding positions fail the step checks, only the origin is left and nothing is
            // chained.
            if (steps.size() <= 1) return false;
            return ChainBreakScheduler.submit(world, player, tool, steps, ChainBreakScheduler.AnimationStyle.SHOVEL);
        } finally {
            inChainBreaking = false;
        }
    }

    /**
     * Returns the 9 positions with offsets -1..1 in the first and third components and 0 in the
     * middle, whatever their states are.
     */
    private static Set<class_2338> collectShovelSurface(class_2338 originPos) {
        Set<class_2338> result = new HashSet<>();
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                result.add(originPos.method_10069(x, 0, z));
            }
        }
        return result;
    }

    /**
     * Ignores the middle component; e.g. offsets of 2 and 2 give sqrt(8) ≈ 2.83.
     */
    private static double getHorizontalDistance(class_2338 pos1, class_2338 pos2) {
        double dx = pos1.method_10263() - pos2.method_10263();
        double dz = pos1.method_10260() - pos2.method_10260();
        return Math.sqrt(dx * dx + dz * dz);
    }

    // ========== Custom Block Chain Mining ==========

    private static final Map<String, class_2248> customBlockCache = new HashMap<>();

    /**
     * Resolves a config id to a block and memoises it under the raw id, so "stone" and
     * "minecraft:stone" are separate keys for the same block. An id without a colon gets the
     * "minecraft:" prefix, e.g. "stone" is looked up as "minecraft:stone". Registry ids are
     * scanned linearly by string comparison, and an id that matches nothing is not cached, so it
     * is scanned again on every call.
     */
    private static void ensureCached(String blockId) {
        if (blockId == null || blockId.isEmpty() || customBlockCache.containsKey(blockId)) return;
        String resolvedId = blockId.contains(":") ? blockId : "minecraft:" + blockId;
        // Look the id up among all registered block ids
        for (class_2960 rl : class_7923.field_41175.method_10235()) {
            if (!rl.toString().equals(resolvedId)) continue;
            // The scan stops at the first matching id; if the lookup comes back empty, nothing is
            // stored.
            class_2248 block = class_7923.field_41175.method_17966(rl).orElse(null);
            if (block != null) customBlockCache.put(blockId, block);
            break;
        }
    }

    /**
     * Find a custom-block entry whose blockId matches the given block state.
     * Returns the first enabled entry found, or null.
     */
    public static ModConfig.CustomEntry findMatchingEntry(class_2680 state) {
        // Entries are tried in list order, so when two enabled entries name the same block the
        // earlier one wins; disabled entries and blank ids are skipped before any registry lookup.
        List<ModConfig.CustomEntry> entries = ModConfig.customEntries;
        if (entries.isEmpty()) return null;
        class_2248 stateBlock = state.method_26204();
        for (ModConfig.CustomEntry entry : entries) {
            if (!entry.enabled || entry.blockId == null || entry.blockId.isEmpty()) continue;
            ensureCached(entry.blockId);
            class_2248 b = customBlockCache.get(entry.blockId);
            if (b != null && stateBlock == b) return entry;
        }
        return null;
    }

    /**
     * Chain-break connected same-type blocks, limited by the entry's count
     * and the configured maximum chain break limit.
     */
    public static boolean breakCustomBlocks(class_1937 world, class_2338 pos, class_1657 player, class_1799 tool,
                                            ModConfig.CustomEntry entry) {
        // No config switch or enabled flag is read here; the entry passed in is used as given.
        if (world.method_8608()) return false;
        // Re-entrancy guard against chain breaks triggered from within a chain break.
        if (inChainBreaking) return false;

        inChainBreaking = true;
        try {
            ensureCached(entry.blockId);
            class_2248 targetBlock = customBlockCache.get(entry.blockId);
            // An entry whose id resolves to no block ends the call with false.
            if (targetBlock == null) return false;

            // Example: an entry count of 100 with a configured limit of 64 gives 64; a result of 0
            // or less makes the fill return an empty set, so the call returns false.
            int maxBlocks = Math.min(entry.count, ModConfig.getCustomBlockMaxChainBreakLimit(world));
            // The multiplier becomes every step's durability cost, whereas ores and the shovel
            // area use 1.
            int durabilityCost = ModConfig.getCustomBlockDurabilityMultiplier(world);
            // The origin is not checked against targetBlock beforehand; if it differs, the fill
            // skips it at once and yields nothing.
            Set<class_2338> blocks = detectSameTypeBlocks(world, pos, targetBlock, maxBlocks);
            if (blocks.isEmpty()) return false;

            List<ChainBreakScheduler.Step> steps = createDefaultSteps(world, player, blocks, durabilityCost, true);
            return ChainBreakScheduler.submit(world, player, tool, steps, customAnimationStyleFor(entry.toolType));
        } finally {
            inChainBreaking = false;
        }
    }

    /**
     * Unlike detectSameTypeOres, each polled position is tested again and skipped when it no
     * longer matches, and the cap comes from the caller; at most maxCount positions are returned.
     */
    private static Set<class_2338> detectSameTypeBlocks(class_1937 world, class_2338 originPos, class_2248 targetBlock, int maxCount) {
        Set<class_2338> result = new HashSet<>();
        Queue<class_2338> toCheck = new LinkedList<>();
        Set<class_2338> visited = new HashSet<>();

        toCheck.add(originPos);
        visited.add(originPos);

        while (!toCheck.isEmpty() && result.size() < maxCount) {
            class_2338 current = toCheck.poll();
            if (world.method_8320(current).method_26204() != targetBlock) continue;

            result.add(current);
            for (class_2338 dir : DIRECTIONS) {
                class_2338 neighbor = current.method_10081(dir);
                if (!visited.contains(neighbor)) {
                    visited.add(neighbor);
                    if (world.method_8320(neighbor).method_26204() == targetBlock) {
                        toCheck.add(neighbor);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Orders the set with orderNearest, then drops positions whose state has method_26215() true
     * or that player.method_7305 rejects; all remaining steps share damageTool and durabilityCost.
     * States are read when the list is built.
     */
    private static List<ChainBreakScheduler.Step> createDefaultSteps(class_1937 world, class_1657 player,
                                                                     Set<class_2338> blocks,
                                                                     int durabilityCost,
                                                                     boolean damageTool) {
        List<ChainBreakScheduler.Step> steps = new ArrayList<>();
        for (class_2338 blockPos : orderNearest(blocks, player)) {
            class_2680 targetState = world.method_8320(blockPos);
            if (targetState.method_26215() || !player.method_7305(targetState)) {
                continue;
            }
            steps.add(new ChainBreakScheduler.Step(blockPos, damageTool, durabilityCost));
        }
        return steps;
    }

    /**
     * All log steps come before all leaf steps; logs damage the tool with a cost of 1, while
     * leaves are marked not to damage it and have a cost of 0.
     */
    private static List<ChainBreakScheduler.Step> createTreeSteps(class_1937 world, class_1657 player, class_1799 tool,
                                                                  Set<class_2338> logs, Set<class_2338> leaves) {
        List<ChainBreakScheduler.Step> steps = new ArrayList<>();
        // The walk order is then re-sorted; because List.sort is stable, it survives only among
        // logs with equal method_10264 values and equal distance to the player.
        List<class_2338> orderedLogs = new ArrayList<>(orderNearest(logs, player));
        // Logs bottom-up, then nearest to the player
        orderedLogs.sort(Comparator
                .comparingInt(class_2338::method_10264)
                .thenComparingDouble(pos -> distanceToPlayerSqr(pos, player)));

        for (class_2338 blockPos : orderedLogs) {
            class_2680 targetState = world.method_8320(blockPos);
            if (targetState.method_26215() || !player.method_7305(targetState)) {
                continue;
            }
            steps.add(new ChainBreakScheduler.Step(blockPos, true, 1));
        }

        // Leaves keep the greedy nearest-neighbour order.
        for (class_2338 blockPos : orderNearest(leaves, player)) {
            class_2680 targetState = world.method_8320(blockPos);
            if (targetState.method_26215() || !player.method_7305(targetState)) {
                continue;
            }
            steps.add(new ChainBreakScheduler.Step(blockPos, false, 0));
        }
        return steps;
    }

    /**
     * Greedy nearest-neighbour walk: the first pick is the position whose centre is closest to the
     * player, and each later pick is the remaining position closest to the previous pick. Example:
     * with (0,0,0), (5,0,0) and (1,0,0), and the player nearest (0,0,0), the order is (0,0,0),
     * (1,0,0), (5,0,0). The remaining list is re-sorted on every pick, so cost grows roughly with
     * n² log n; ties keep their current order, which starts as the set's iteration order.
     */
    private static List<class_2338> orderNearest(Set<class_2338> blocks, class_1657 player) {
        List<class_2338> remaining = new ArrayList<>(blocks);
        List<class_2338> ordered = new ArrayList<>(remaining.size());
        class_2338 current = null;

        while (!remaining.isEmpty()) {
            // anchor copies current because the comparator lambda can capture only an effectively
            // final variable.
            class_2338 anchor = current;
            remaining.sort((a, b) -> {
                // On the first pass anchor is null, so distance is measured to the player instead
                // of to a previous pick.
                double da = anchor == null ? distanceToPlayerSqr(a, player) : distanceSqr(a, anchor);
                double db = anchor == null ? distanceToPlayerSqr(b, player) : distanceSqr(b, anchor);
                return Double.compare(da, db);
            });
            current = remaining.remove(0);
            ordered.add(current);
        }
        return ordered;
    }

    private static double distanceToPlayerSqr(class_2338 pos, class_1657 player) {
        // Adds 0.5 to each block coordinate so the distance is taken to the block's centre;
        // leaving it squared keeps the ordering and avoids a square root.
        double dx = pos.method_10263() + 0.5 - player.method_23317();
        double dy = pos.method_10264() + 0.5 - player.method_23318();
        double dz = pos.method_10260() + 0.5 - player.method_23321();
        return dx * dx + dy * dy + dz * dz;
    }

    private static double distanceSqr(class_2338 a, class_2338 b) {
        // Squared distance, used only for ordering, so the square root is skipped.
        double dx = a.method_10263() - b.method_10263();
        double dy = a.method_10264() - b.method_10264();
        double dz = a.method_10260() - b.method_10260();
        return dx * dx + dy * dy + dz * dz;
    }

    private static ChainBreakScheduler.AnimationStyle animationStyleFor(String toolType) {
        // Uses equals on the literal, so a null toolType falls through to CUSTOM instead of
        // throwing.
        if ("AXE".equals(toolType)) return ChainBreakScheduler.AnimationStyle.TREE;
        if ("SHOVEL".equals(toolType)) return ChainBreakScheduler.AnimationStyle.SHOVEL;
        if ("PICKAXE".equals(toolType)) return ChainBreakScheduler.AnimationStyle.ORE;
        return ChainBreakScheduler.AnimationStyle.CUSTOM;
    }

    private static ChainBreakScheduler.AnimationStyle customAnimationStyleFor(String toolType) {
        // Same mapping as animationStyleFor but to the CUSTOM_ variants, used by
        // breakCustomBlocks; null or unknown types give CUSTOM.
        if ("AXE".equals(toolType)) return ChainBreakScheduler.AnimationStyle.CUSTOM_TREE;
        if ("SHOVEL".equals(toolType)) return ChainBreakScheduler.AnimationStyle.CUSTOM_SHOVEL;
        if ("PICKAXE".equals(toolType)) return ChainBreakScheduler.AnimationStyle.CUSTOM_ORE;
        return ChainBreakScheduler.AnimationStyle.CUSTOM;
    }

    // ========== Block Checks ==========

    public static boolean isLog(class_2680 state) {
        // detectLogsStrict applies this both to each polled position and to each neighbour before
        // queuing it.
        return state.method_26164(class_3481.field_15475);
    }

    private static boolean isLeaf(class_2248 block) {
        // Tests the block's class rather than a tag, so any block extending class_2397 counts as a
        // leaf.
        return block instanceof class_2397;
    }

    public static boolean isOre(class_2680 state) {
        // True if the state is in any of the eight listed tags; only the origin is tested, and the
        // vein fill then matches by block identity.
        return state.method_26164(class_3481.field_29193) ||
                state.method_26164(class_3481.field_28988) ||
                state.method_26164(class_3481.field_23062) ||
                state.method_26164(class_3481.field_28989) ||
                state.method_26164(class_3481.field_28990) ||
                state.method_26164(class_3481.field_28991) ||
                state.method_26164(class_3481.field_29194) ||
                state.method_26164(class_3481.field_29195);
    }

    public static boolean isShovelMineable(class_2680 state) {
        // Applied only to breakShovelArea's origin, against a single tag.
        return state.method_26164(class_3481.field_33716);
    }

    // ========== Tool Check ==========

    // Delegates to VersionCompat.
    public static boolean isUnbreakableTool(class_1799 tool) {
        return VersionCompat.isUnbreakableTool(tool);
    }

    /**
     * Returns true if the tool is not damageable or has at most 3 durability left.
     */
    private static boolean isToolAboutToBreak(class_1799 tool) {
        if (!tool.method_7963()) return true;
        // Example: method_7936() of 250 and method_7919() of 247 give a remaining of 3, which
        // counts as about to break.
        int remaining = tool.method_7936() - tool.method_7919();
        return remaining <= 3;
    }

    /**
     * Damage the tool by 1, unless it has 2 or fewer durability left.
     */
    private static void hurtAndBreakTool(class_1799 tool, class_1657 player) {
        if (!tool.method_7963()) return;
        int remaining = tool.method_7936() - tool.method_7919();
        // The threshold is one lower than in isToolAboutToBreak, so a tool at exactly 3 is
        // reported as about to break yet still has one point requested here; at 2 or fewer nothing
        // is requested.
        if (remaining <= 2) return;
        tool.method_7970(1, player, class_1304.field_6173);
    }

    // ========== Fast Block Breaking (Animation-Free) ==========

    /**
     * Break a block and drop its items, then play the break effect.
     * Leaves broken with a tool in the given item tag drop as if broken without a tool.
     */
    private static void breakBlockWithDrops(class_1937 world, class_2338 pos, class_1657 player, class_1799 tool) {
        // Same first check as the break methods: when method_8608() is true, there are no drops
        // and no change.
        if (world.method_8608()) return;

        // The state is read before method_8650 changes the position, so the drop call and the
        // effect both receive the block that was there.
        class_2680 state = world.method_8320(pos);
        class_1799 dropTool = tool;
        if (state.method_26204() instanceof class_2397 && tool.method_31573(class_3489.field_42612)) {
            dropTool = class_1799.field_8037;
        }

        class_2248.method_9511(state, world, pos, world.method_8321(pos), player, dropTool);
        world.method_8650(pos, false);
        world.method_20290(2001, pos, class_2248.method_9507(state));
    }
}
