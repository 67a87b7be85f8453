// Stands in for the game: asks before opening a web link.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Shows no buttons and never opens the link, unlike the game's prompt.
 */
public class ConfirmLinkScreen extends Screen {
    public final String url;
    public final Screen lastScreen;

    public ConfirmLinkScreen(Screen lastScreen, String url, boolean trusted) {
        super(Component.literal(trusted ? "Open link?" : "Open this untrusted link?"));
        this.lastScreen = lastScreen;
        this.url = url;
    }

    public static void confirmLinkNow(Screen lastScreen, String url, boolean trusted) {
        Minecraft.getInstance().setScreen(new ConfirmLinkScreen(lastScreen, url, trusted));
    }
}
