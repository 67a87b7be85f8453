package in2bubble.allinone.veinminer.treefelle.client.gui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The GUI pose calls that ModSettingsScreen makes around its scaled canvas.
 */
public final class GuiPoseCompat {

    private GuiPoseCompat() {
    }

    public static void push(GuiGraphics graphics) {
        graphics.pose().pushPose();
    }

    public static void pop(GuiGraphics graphics) {
        graphics.pose().popPose();
    }

    public static void scale(GuiGraphics graphics, float scale) {
        graphics.pose().scale(scale, scale, 1.0F);
    }
}
