/*
 * Adds a settings button to the class_433 screen at the end of its init and paints that button's
 * look itself at the end of each render. The button is built with the builder, made fully
 * transparent and added as a child so it still takes clicks. The render hook then draws a border,
 * fill, accent strip and label over the same rectangle. Clicking opens ModSettingsScreen with the
 * current screen passed in. The settingsButton field links the two hooks.
 */
package in2bubble.mixin;

import in2bubble.gui.ModSettingsScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_433.class)
public abstract class GameMenuMixin extends class_437 {

    /**
     * Set in onInit and read by the render hook. It stays null until init has run, and the render
     * hook checks for that.
     */
    private class_4185 settingsButton;

    protected GameMenuMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        // A width of 204 and x of half field_22789 minus 102 centre the button horizontally. With
        // 400 the button spans 98 to 302, around 200.
        settingsButton = class_4185.method_46430(
                class_2561.method_43473(),
                button -> {
                    if (this.field_22787 != null) {
                        this.field_22787.method_1507(new ModSettingsScreen(this));
                    }
                })
                .method_46434(this.field_22789 / 2 - 102, this.field_22790 / 4 + 144, 204, 20)
                .method_46431();
        // The vanilla button is made invisible; its look is drawn in renderCustomButtonOverlay
        settingsButton.method_25350(0f);
        this.method_37063(settingsButton);
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void renderCustomButtonOverlay(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Skips drawing before init and whenever the button's field_22764 flag is false.
        if (settingsButton == null || !settingsButton.field_22764) return;
        int x = settingsButton.method_46426(), y = settingsButton.method_46427(),
                w = settingsButton.method_25368(), h = settingsButton.method_25364();
        boolean hover = settingsButton.method_25405(mouseX, mouseY);
        int border = hover ? 0xFF8B7CF6 : 0xFF343A52;
        int bg     = hover ? 0xFF2A3045 : 0xFF1B1F2D;
        int accent = hover ? 0xFFA394FF : 0xFF8B7CF6;
        // Three fills stack: the border colour across the whole box, the background inset by one
        // pixel, then a 3-pixel accent strip on the left inside the border. Hover swaps all three
        // colours.
        context.method_25294(x, y, x + w, y + h, border);
        context.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, bg);
        context.method_25294(x + 1, y + 1, x + 4, y + h - 1, accent);
        // The label is centred at x + w / 2 and placed at y + (h - 8) / 2, which for the height of
        // 20 gives y + 6.
        context.method_27534(class_310.method_1551().field_1772,
                class_2561.method_43470("VeinMiner Settings"),
                x + w / 2, y + (h - 8) / 2, 0xFFFFFFFF);
    }
}
