/*
 * Runs at the start of class_3225.method_14266 and may refuse a break when the held tool lacks
 * durability for a chain. It works out a cost with the same priority as the block-break hook: a
 * matching custom entry first, then the tree, ore or shovel features. If the tool's remaining
 * durability is at most that cost plus two, the player gets a message, the injected return becomes
 * false, and the original call is cancelled. Every early return leaves the original behaviour
 * untouched.
 */
package in2bubble.mixin;

import in2bubble.config.ModConfig;
import in2bubble.logic.ChainBreakerLogic;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_3489;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3225.class)
public class ServerPlayerGameModeMixin {

    /**
     * Shadowed from the target class. Every item, level and sneak lookup in this hook goes through
     * it.
     */
    @Shadow
    protected class_3222 field_14008;

    @Inject(method = "method_14266", at = @At("HEAD"), cancellable = true)
    private void onDestroyBlock(class_2338 pos, CallbackInfoReturnable<Boolean> cir) {
        if (ChainBreakerLogic.inChainBreaking) return;
        if (!field_14008.method_18276()) return;

        class_1799 tool = field_14008.method_6047();
        if (ChainBreakerLogic.isUnbreakableTool(tool)) return;
        if (!tool.method_7963()) return;

        class_1937 level = field_14008.method_51469();
        class_2680 state = level.method_8320(pos);

        int needed = modDurabilityCost(tool, state);
        // A cost of zero means no chain applies to this block and tool, so the break goes ahead.
        if (needed == 0) return;

        int remaining = tool.method_7936() - tool.method_7919();
        // The break is blocked only when remaining is at most needed + 2. With needed 2, a tool
        // with 5 left passes and one with 4 left is stopped.
        if (remaining > needed + 2) return;

        field_14008.method_64398(class_2561.method_43470("Tool durability too low - chain break blocked!"));
        cir.setReturnValue(false);
        cir.cancel();
    }

    /**
     * Returns the cost used above, or 0 when no chain would apply. Unlike the block-break hook,
     * the feature fallbacks also require the matching ModConfig enable flag, and each returns a
     * fixed 2. A custom entry uses ModConfig.getCustomBlockDurabilityMultiplier for the player's
     * level instead.
     */
    private int modDurabilityCost(class_1799 tool, class_2680 state) {
        // Custom entries take highest priority
        ModConfig.CustomEntry matchedEntry = ChainBreakerLogic.findMatchingEntry(state);
        if (matchedEntry != null) {
            if (!customToolMatchesEntry(tool, matchedEntry)) return 0;
            return ModConfig.getCustomBlockDurabilityMultiplier(field_14008.method_51469());
        }

        // Feature fallback
        if (ModConfig.isTreeEnabled && tool.method_31573(class_3489.field_42612) && ChainBreakerLogic.isLog(state)) return 2;
        if (ModConfig.isOreEnabled  && tool.method_31573(class_3489.field_42614) && ChainBreakerLogic.isOre(state)) return 2;
        if (ModConfig.isShovelEnabled && tool.method_31573(class_3489.field_42615) && ChainBreakerLogic.isShovelMineable(state)) return 2;
        return 0;
    }

    /**
     * Same mapping as in BlockBreakMixin, with the tag checks inline. An unknown or null toolType
     * gives false, which makes the cost 0.
     */
    private boolean customToolMatchesEntry(class_1799 stack, ModConfig.CustomEntry entry) {
        if ("PICKAXE".equals(entry.toolType)) return stack.method_31573(class_3489.field_42614);
        if ("SHOVEL".equals(entry.toolType))  return stack.method_31573(class_3489.field_42615);
        if ("AXE".equals(entry.toolType))     return stack.method_31573(class_3489.field_42612);
        return false;
    }
}
