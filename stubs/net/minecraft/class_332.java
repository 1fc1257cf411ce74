// Stand-in for Minecraft's DrawContext; paints into an image at twice the GUI scale and keeps where each text went: only what the mod, the example and the tests use.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private static final int SCALE = 2;

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final List<DrawnText> texts = new ArrayList<>();

    public record DrawnText(String text, int x, int y, int width) {
    }

    public class_332(int width, int height) {
        image = new BufferedImage(width * SCALE, height * SCALE, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.scale(SCALE, SCALE);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics.setFont(class_327.FONT);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        String value = text.getString();
        graphics.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true));
        graphics.drawString(value, x + 1, y + 8);
        graphics.setColor(new Color(color, true));
        graphics.drawString(value, x, y + 7);
        int width = textRenderer.method_1727(value);
        texts.add(new DrawnText(value, x, y, width));
        return x + width;
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_27535(textRenderer, text, centerX - textRenderer.method_1727(text.getString()) / 2, y, color);
    }

    public void method_51445(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        // Unlike the game, which renders the item's model, this stub fills an opaque 14 by 14
        // square whose colour comes from the hash of the item's string form.
        method_25294(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | stack.item.toString().hashCode());
    }

    public BufferedImage image() {
        return image;
    }

    public List<DrawnText> texts() {
        return texts;
    }
}
