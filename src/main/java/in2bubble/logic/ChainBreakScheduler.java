/*
 * Spreads a multi-block break over several server ticks, one job per player, with sound and
 * particle feedback. submit picks a VisualProfile from the requested AnimationStyle and a sample
 * block state, then stores a BreakJob in a static map keyed by the player's UUID. Once register
 * has hooked the end-of-server-tick event, each tick advances every job. The first call plays a
 * group sound and particle cue, the next call waits out the preview, and later calls break steps
 * in small batches. A job ends when its list runs out, when the tool can't pay a step's cost, or
 * when its early checks fail, and finished jobs leave the map during the same pass.
 */
package in2bubble.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2394;
import net.minecraft.class_2397;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3489;

public final class ChainBreakScheduler {
    // Ticks spent on the group sound and particle cue before blocks start breaking.
    private static final int PREVIEW_TICKS = 2;

    /**
     * Chooses the feedback profile. The three CUSTOM_ values use the block-driven custom profile
     * with a fixed accent style, while CUSTOM derives that style from the sample block through
     * inferStyleFromState.
     */
    public enum AnimationStyle {
        TREE,
        ORE,
        SHOVEL,
        CUSTOM_TREE,
        CUSTOM_ORE,
        CUSTOM_SHOVEL,
        CUSTOM
    }

    /**
     * One block to break. damageTool decides whether the step checks and spends durability, and
     * durabilityCost feeds both the survival check and the damage call.
     */
    public record Step(class_2338 pos, boolean damageTool, int durabilityCost) {
        public Step(class_2338 pos, boolean damageTool, int durabilityCost) {
            // Stores the result of method_10062 on the given position rather than the position as
            // passed.
            this.pos = pos.method_10062();
            this.damageTool = damageTool;
            this.durabilityCost = durabilityCost;
        }
    }

    /**
     * Holds at most one job per player UUID. submit adds entries and tickJobs removes them when
     * BreakJob.tick reports true. The map is static, so jobs from any world share it.
     */
    private static final Map<UUID, BreakJob> ACTIVE_JOBS = new HashMap<>();

    private ChainBreakScheduler() {
    }

    /**
     * Must run once at startup. Without it, no job ever advances and submitted jobs stay in the
     * map.
     */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> tickJobs());
    }

    public static boolean submit(
            class_1937 world,
            class_1657 player,
            class_1799 tool,
            List<Step> steps,
            AnimationStyle style) {
        // Refuses when world.method_8608() is true or there is nothing to break. sampleState and
        // the job both rely on a non-empty list.
        if (world.method_8608() || steps.isEmpty()) {
            return false;
        }
        UUID playerId = player.method_5667();
        // A player with a running job still gets true back, but the new steps are dropped rather
        // than queued or merged.
        if (ACTIVE_JOBS.containsKey(playerId)) {
            return true;
        }
        // The profile is fixed here from the world as it stands at submission, so later block
        // changes don't alter the sounds.
        ACTIVE_JOBS.put(playerId, new BreakJob(world, player, tool, steps, profile(world, steps, style)));
        return true;
    }

    private static void tickJobs() {
        // Uses the iterator so finished jobs can be removed mid-loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<UUID, BreakJob>> it = ACTIVE_JOBS.entrySet().iterator();
        while (it.hasNext()) {
            BreakJob job = it.next().getValue();
            if (job.tick()) {
                it.remove();
            }
        }
    }

    private static VisualProfile profile(class_1937 world, List<Step> steps, AnimationStyle style) {
        // Read for every style, though only SHOVEL and the custom styles use it.
        class_2680 sample = sampleState(world, steps);
        return switch (style) {
            case TREE -> treeProfile(steps.size());
            case ORE -> oreProfile(steps.size());
            case SHOVEL -> shovelProfile(sample, steps.size());
            case CUSTOM_TREE -> customProfile(sample, steps.size(), AnimationStyle.TREE);
            case CUSTOM_ORE -> customProfile(sample, steps.size(), AnimationStyle.ORE);
            case CUSTOM_SHOVEL -> customProfile(sample, steps.size(), AnimationStyle.SHOVEL);
            case CUSTOM -> customProfile(sample, steps.size(), inferStyleFromState(sample));
        };
    }

    /**
     * Tree and ore profiles ignore the block. Only the step count tunes batch size and sound
     * cadence, the accent comes every third played sound, and treeStyle is set only here.
     */
    private static VisualProfile treeProfile(int size) {
        int batch = batchSize(size);
        int soundEvery = soundEvery(size);
        return new VisualProfile(
                class_3417.field_15215, 0.14f, 1.20f,
                class_3417.field_42548, 0.070f, 1.42f,
                batch, soundEvery, 3, true
        );
    }

    private static VisualProfile oreProfile(int size) {
        int batch = batchSize(size);
        int soundEvery = soundEvery(size);
        return new VisualProfile(
                class_3417.field_15026, 0.110f, 1.30f,
                class_3417.field_14924, 0.070f, 1.16f,
                batch, soundEvery, 3, false
        );
    }

    /**
     * Tests two block tags in order and picks the first matching sound pair; blocks in neither tag
     * get the last pair. All three share accentEvery 4.
     */
    private static VisualProfile shovelProfile(class_2680 sample, int size) {
        int batch = batchSize(size);
        int soundEvery = soundEvery(size);
        if (sample.method_26164(class_3481.field_15466)) {
            return new VisualProfile(
                    class_3417.field_15074, 0.100f, 1.14f,
                    class_3417.field_43156, 0.055f, 1.04f,
                    batch, soundEvery, 4, false
            );
        }
        if (sample.method_26164(class_3481.field_29822)) {
            return new VisualProfile(
                    class_3417.field_15037, 0.100f, 1.15f,
                    class_3417.field_14573, 0.055f, 1.38f,
                    batch, soundEvery, 4, false
            );
        }
        return new VisualProfile(
                class_3417.field_15211, 0.100f, 1.12f,
                class_3417.field_43157, 0.055f, 0.96f,
                batch, soundEvery, 4, false
        );
    }

    private static VisualProfile customProfile(class_2680 sample, int size, AnimationStyle toolStyle) {
        int batch = batchSize(size);
        int soundEvery = soundEvery(size);

        // These defaults apply when the sample matches none of the block checks below.
        class_3414 primary = class_3417.field_15026;
        float primaryVolume = 0.11f;
        float primaryPitch = 1.25f;
        class_3414 secondary = class_3417.field_14921;
        float secondaryVolume = 0.055f;
        float secondaryPitch = 1.24f;
        boolean treeStyle = false;

        // Block checks run in order and the first match wins. Only the leaves branch raises the
        // primary volume and sets treeStyle.
        if (sample.method_26164(class_3481.field_15475) || sample.method_26204() instanceof class_2397) {
            primary = class_3417.field_15215;
            primaryVolume = 0.130f;
            primaryPitch = 1.22f;
            secondary = class_3417.field_42548;
            secondaryPitch = 1.38f;
            treeStyle = true;
        } else if (sample.method_26164(class_3481.field_15466)) {
            primary = class_3417.field_15074;
            primaryPitch = 1.14f;
            secondary = class_3417.field_43156;
            secondaryPitch = 1.00f;
        } else if (sample.method_26164(class_3481.field_29822)) {
            primary = class_3417.field_15037;
            primaryPitch = 1.16f;
            secondary = class_3417.field_14573;
            secondaryPitch = 1.36f;
        } else if (isOreLike(sample) || sample.method_26164(class_3481.field_33715)) {
            primary = class_3417.field_15026;
            primaryPitch = 1.32f;
            secondary = class_3417.field_14924;
            secondaryPitch = 1.12f;
        }

        // The tool's style overrides the accent sound chosen from the block.
        if (toolStyle == AnimationStyle.TREE) {
            secondary = class_3417.field_42548;
            secondaryPitch = 1.48f;
        } else if (toolStyle == AnimationStyle.SHOVEL) {
            secondary = sample.method_26164(class_3481.field_15466)
                    ? class_3417.field_43156
                    : class_3417.field_43157;
            secondaryPitch = 1.06f;
        } else if (toolStyle == AnimationStyle.ORE) {
            secondary = class_3417.field_26961;
            secondaryPitch = 1.12f;
        }

        // Custom profiles always use accentEvery 4, and accentVolume keeps its 0.055 default in
        // every branch.
        return new VisualProfile(
                primary, primaryVolume, primaryPitch,
                secondary, secondaryVolume, secondaryPitch,
                batch, soundEvery, 4, treeStyle
        );
    }

    /**
     * Sets blocks broken per tick: 1 up to 8 steps, 2 up to 24, 3 beyond. For example, 20 steps
     * gives 2 per tick, so ten breaking ticks if none are skipped.
     */
    private static int batchSize(int size) {
        return size <= 8 ? 1 : (size <= 24 ? 2 : 3);
    }

    /**
     * For up to 12 steps, every 2nd release plays a sound; above that, every 4th. With 13 steps,
     * sounds play at releases 0, 4, 8 and 12.
     */
    private static int soundEvery(int size) {
        return size <= 12 ? 2 : 4;
    }

    /**
     * Returns the first state that fails the method_26215 check, or the first step's state when
     * all pass. steps must be non-empty, or get(0) throws.
     */
    private static class_2680 sampleState(class_1937 world, List<Step> steps) {
        for (Step step : steps) {
            class_2680 state = world.method_8320(step.pos());
            if (!state.method_26215()) {
                return state;
            }
        }
        return world.method_8320(steps.get(0).pos());
    }

    private static boolean isOreLike(class_2680 state) {
        return state.method_26164(class_3481.field_29193)
                || state.method_26164(class_3481.field_28988)
                || state.method_26164(class_3481.field_23062)
                || state.method_26164(class_3481.field_28989)
                || state.method_26164(class_3481.field_28990)
                || state.method_26164(class_3481.field_28991)
                || state.method_26164(class_3481.field_29194)
                || state.method_26164(class_3481.field_29195);
    }

    /**
     * Only CUSTOM uses this. Its SHOVEL test checks field_33716, not the two tags customProfile
     * tests, and an unmatched block yields CUSTOM.
     */
    private static AnimationStyle inferStyleFromState(class_2680 state) {
        if (state.method_26164(class_3481.field_15475) || state.method_26204() instanceof class_2397) {
            return AnimationStyle.TREE;
        }
        if (state.method_26164(class_3481.field_33716)) {
            return AnimationStyle.SHOVEL;
        }
        if (isOreLike(state) || state.method_26164(class_3481.field_33715)) {
            return AnimationStyle.ORE;
        }
        return AnimationStyle.CUSTOM;
    }

    /**
     * Sound and cadence settings for one job. sound plays at the start and on released blocks,
     * accentSound layers on some of those, batchSize caps breaks per tick, and treeStyle adds
     * extra particles.
     */
    private record VisualProfile(
            class_3414 sound,
            float volume,
            float pitch,
            class_3414 accentSound,
            float accentVolume,
            float accentPitch,
            int batchSize,
            int soundEvery,
            int accentEvery,
            boolean treeStyle
    ) {
    }

    /**
     * Tracks one player's progress. index is the next step to try, tick counts calls to tick(),
     * and soundsPlayed counts release calls, including silent ones.
     */
    private static final class BreakJob {
        private final class_1937 world;
        private final class_1657 player;
        private final class_1799 tool;
        private final List<Step> steps;
        private final VisualProfile profile;
        private int index;
        private int tick;
        private int soundsPlayed;

        private BreakJob(
                class_1937 world,
                class_1657 player,
                class_1799 tool,
                List<Step> steps,
                VisualProfile profile
        ) {
            this.world = world;
            this.player = player;
            this.tool = tool;
            // Copies the list so later changes by the caller can't shift the steps under index.
            this.steps = new ArrayList<>(steps);
            this.profile = profile;
        }

        /**
         * Returns true when the job should be dropped, whether finished or stopped early.
         */
        private boolean tick() {
            // Both checks end the job at once and leave any remaining steps unbroken.
            if (player.method_31481()) {
                return true;
            }
            if (tool.method_7960()) {
                return true;
            }

            // The cue fires on call 0. With PREVIEW_TICKS 2, calls 0 and 1 return early, so the
            // first blocks break on the third call.
            if (tick == 0) {
                playGroupSound();
                emitGroupCue();
            }
            if (tick++ < PREVIEW_TICKS) {
                return false;
            }

            int brokenThisTick = 0;
            // Steps whose state passes method_26215 are skipped without counting against the
            // batch, so one tick can pass over many of them.
            while (index < steps.size() && brokenThisTick < profile.batchSize()) {
                Step step = steps.get(index++);
                class_2680 state = world.method_8320(step.pos());
                if (state.method_26215()) {
                    continue;
                }
                // A step that can't be paid for ends the whole job, including later steps that
                // would not damage the tool.
                if (step.damageTool() && !canToolSurvive(step.durabilityCost())) {
                    return true;
                }
                breakBlock(step, state);
                brokenThisTick++;
            }

            // The job completes once every step has been tried, whether it was broken or skipped.
            return index >= steps.size();
        }

        private boolean canToolSurvive(int cost) {
            // Unbreakable tools always pass, while other tools failing method_7963 never pass.
            if (ChainBreakerLogic.isUnbreakableTool(tool)) {
                return true;
            }
            if (!tool.method_7963()) {
                return false;
            }
            // The margin left after the cost must stay above 2. With 250 and 246 the difference is
            // 4, so a cost of 1 passes (4 > 3) and leaves 3. The next step then fails, since 3 > 3
            // is false.
            return tool.method_7936() - tool.method_7919() > cost + 2;
        }

        private void playGroupSound() {
            // Plays once at the first step's position, at 90% of the profile volume and 96% of its
            // pitch.
            class_2338 pos = steps.get(0).pos();
            world.method_8396(
                    null,
                    pos,
                    profile.sound(),
                    class_3419.field_15245,
                    profile.volume() * 0.90f,
                    profile.pitch() * 0.96f
            );
        }

        private void playReleaseSound(class_2338 pos) {
            // Counts every released block, so the cadence follows block count rather than sounds
            // heard.
            int soundIndex = soundsPlayed++;
            if (soundIndex % profile.soundEvery() != 0) {
                return;
            }
            // Cycles the pitch by -0.035, 0 or +0.035. With soundEvery 4, played indices 0, 4 and
            // 8 give 0, 1 and 2 modulo 3.
            float pitchOffset = (soundIndex % 3 - 1) * 0.035f;
            world.method_8396(
                    null,
                    pos,
                    profile.sound(),
                    class_3419.field_15245,
                    profile.volume(),
                    profile.pitch() + pitchOffset
            );
            // Checked only on played indices. With soundEvery 2 and accentEvery 3 the accent lands
            // on 0, 6 and 12; with both at 4, every played sound gets it.
            if (soundIndex % profile.accentEvery() == 0) {
                world.method_8396(
                        null,
                        pos,
                        profile.accentSound(),
                        class_3419.field_15245,
                        profile.accentVolume(),
                        profile.accentPitch()
                );
            }
        }

        private void emitGroupCue() {
            // Samples at most 36 evenly spaced steps, with stride equal to the ceiling of size
            // over 36. For example, 100 steps gives stride 3 and cue indices 0, 3, ..., 99.
            int maxCue = Math.min(steps.size(), 36);
            int stride = Math.max(1, (steps.size() + maxCue - 1) / maxCue);
            for (int i = 0; i < steps.size(); i += stride) {
                Step step = steps.get(i);
                class_2680 state = world.method_8320(step.pos());
                if (!state.method_26215()) {
                    emitParticles(step.pos(), state, profile.treeStyle() ? 2 : 1, 0.018);
                }
            }
        }

        private void breakBlock(Step step, class_2680 state) {
            // The flag is raised only for this one break and cleared in finally, even if a call
            // throws.
            ChainBreakerLogic.inChainBreaking = true;
            try {
                class_1799 dropTool = tool;
                // Leaves broken with an axe drop as if broken without a tool.
                if (state.method_26204() instanceof class_2397 && tool.method_31573(class_3489.field_42612)) {
                    dropTool = class_1799.field_8037;
                }

                // Effects use the state read before removal. In tree style, non-leaf blocks get 4
                // particles and all others get 2.
                emitParticles(step.pos(), state, profile.treeStyle() && !(state.method_26204() instanceof class_2397) ? 4 : 2, 0.035);
                playReleaseSound(step.pos());
                // Drops come from the pre-removal state and block entity, so this call must
                // precede method_8650.
                class_2248.method_9511(state, world, step.pos(), world.method_8321(step.pos()), player, dropTool);
                world.method_8650(step.pos(), false);

                // Damage follows the drops and removal. Unbreakable tools skip both the damage and
                // the method_7322 call.
                if (step.damageTool() && !ChainBreakerLogic.isUnbreakableTool(tool)) {
                    tool.method_7970(step.durabilityCost(), player, class_1304.field_6173);
                    player.method_7322(0.005f);
                }
            } finally {
                ChainBreakerLogic.inChainBreaking = false;
            }
        }

        private void emitParticles(class_2338 pos, class_2680 state, int count, double speed) {
            // Particles spawn only when the world is a class_3218; otherwise they are silently
            // skipped.
            if (!(world instanceof class_3218 serverWorld)) {
                return;
            }
            class_2394 particle = new class_2388(class_2398.field_11217, state);
            // Centers the burst on the block, slightly above its middle.
            double x = pos.method_10263() + 0.5;
            double y = pos.method_10264() + 0.55;
            double z = pos.method_10260() + 0.5;
            serverWorld.method_65096(particle, x, y, z, count, 0.34, 0.26, 0.34, speed);
            // In tree style, leaf blocks also emit one particle of a second type.
            if (profile.treeStyle() && state.method_26204() instanceof class_2397) {
                serverWorld.method_65096(class_2398.field_43379, x, y, z, 1, 0.28, 0.20, 0.28, 0.01);
            }
        }
    }
}
