// Stands in for the game: the GUI font, measured and drawn with a java.awt font.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

public class Font {
    public static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, false, false);

    public final int lineHeight = 9;

    public int width(String text) {
        return text == null || text.isEmpty() ? 0 : (int) Math.ceil(AWT_FONT.getStringBounds(text, CONTEXT).getWidth());
    }
}
