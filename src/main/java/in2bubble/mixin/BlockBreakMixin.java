/*
 * Intercepts a block-break call on class_2248 at its start and, when the conditions hold, hands
 * the break to ChainBreakerLogic instead. A matching custom config entry is checked first, and if
 * one matches it alone decides the outcome. Otherwise the held stack's tag picks one of three
 * feature routines. When the chosen routine reports success, the injected return value is set to
 * the original state and the original method is cancelled. On failure or no match, the original
 * code runs as normal.
 */
package in2bubble.mixin;

import in2bubble.config.ModConfig;
import in2bubble.logic.ChainBreakerLogic;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3489;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2248.class)
public class BlockBreakMixin {

    @Inject(method = "method_9576", at = @At("HEAD"), cancellable = true)
    private void onBlockBreak(class_1937 world, class_2338 pos, class_2680 state,
                               class_1657 player, CallbackInfoReturnable<class_2680> cir) {
        // The hook does nothing when world.method_8608() is true or while
        // ChainBreakerLogic.inChainBreaking is raised, and returns before any config lookup.
        if (world.method_8608() || ChainBreakerLogic.inChainBreaking) return;
        if (!player.method_18276()) return;

        class_1799 mainHandStack = player.method_6047();

        // Custom entries take highest priority
        ModConfig.CustomEntry matchedEntry = ChainBreakerLogic.findMatchingEntry(state);
        if (matchedEntry != null) {
            // A matched entry whose toolType doesn't fit the held stack ends the hook here, so the
            // tag-based fallback below is never tried for that block.
            if (!customToolMatchesEntry(mainHandStack, matchedEntry)) return;
            boolean success = ChainBreakerLogic.breakCustomBlocks(world, pos, player, mainHandStack, matchedEntry);
            if (success) { cir.setReturnValue(state); cir.cancel(); }
            return;
        }

        // Feature fallback
        if (isAxe(mainHandStack) && ChainBreakerLogic.isLog(state)) {
            boolean success = ChainBreakerLogic.breakTree(world, pos, player, mainHandStack);
            if (success) { cir.setReturnValue(state); cir.cancel(); }
        } else if (isPickaxe(mainHandStack) && ChainBreakerLogic.isOre(state)) {
            boolean success = ChainBreakerLogic.breakOreVein(world, pos, player, mainHandStack);
            if (success) { cir.setReturnValue(state); cir.cancel(); }
        } else if (isShovel(mainHandStack) && ChainBreakerLogic.isShovelMineable(state)) {
            boolean success = ChainBreakerLogic.breakShovelArea(world, pos, player, mainHandStack);
            if (success) { cir.setReturnValue(state); cir.cancel(); }
        }
    }

    private boolean isAxe(class_1799 stack) { return stack.method_31573(class_3489.field_42612); }
    private boolean isPickaxe(class_1799 stack) { return stack.method_31573(class_3489.field_42614); }
    private boolean isShovel(class_1799 stack) { return stack.method_31573(class_3489.field_42615); }

    /**
     * Maps the entry's toolType string to one tag check. Any other value, including null, gives
     * false, which stops the custom chain.
     */
    private boolean customToolMatchesEntry(class_1799 stack, ModConfig.CustomEntry entry) {
        if ("PICKAXE".equals(entry.toolType)) return isPickaxe(stack);
        if ("SHOVEL".equals(entry.toolType)) return isShovel(stack);
        if ("AXE".equals(entry.toolType)) return isAxe(stack);
        return false;
    }
}
