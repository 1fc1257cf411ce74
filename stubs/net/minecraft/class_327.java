// Stand-in for Minecraft's TextRenderer; measures with the font DrawContext draws with: only what the mod, the example and the tests use.
package net.minecraft;

import java.awt.Font;
import java.awt.font.FontRenderContext;

public class class_327 {
    static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    public int method_1727(String text) {
        return (int) Math.ceil(FONT.getStringBounds(text, CONTEXT).getWidth());
    }
}
