// Stands in for the game: paints fills, text and item icons in GUI units onto a java.awt image.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Graphics2D graphics;
    private final double guiScale;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image, double guiScale) {
        this.graphics = image.createGraphics();
        this.guiScale = guiScale;
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        prepare(color);
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Colours without alpha are drawn opaque; returns the x after the text. */
    public int drawString(Font font, Component text, int x, int y, int color) {
        String string = text.getString();
        prepare((color & 0xFC000000) == 0 ? color | 0xFF000000 : color);
        graphics.setFont(Font.AWT_FONT);
        graphics.drawString(string, x, y + 7);
        return x + font.width(string);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text.getString()) / 2, y, color);
    }

    /** A 16-unit square in a colour of the item's id, with the id's first letter. */
    public void renderFakeItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        String id = stack.getItem().toString();
        fill(x, y, x + 16, y + 16, 0xFF000000 | id.hashCode() & 0x7F7F7F | 0x404040);
        prepare(0xFFFFFFFF);
        graphics.setFont(Font.AWT_FONT);
        graphics.drawString(id.substring(id.indexOf(':') + 1, id.indexOf(':') + 2).toUpperCase(), x + 5, y + 11);
    }

    private void prepare(int color) {
        AffineTransform transform = AffineTransform.getScaleInstance(guiScale, guiScale);
        transform.concatenate(pose.last());
        graphics.setTransform(transform);
        graphics.setColor(new Color(color, true));
    }
}
