// Stands in for the game: the client, its world, player, connection, window and open screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    private final Window window = new Window(854, 480, 2.0);
    private ClientPacketListener connection;
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    /** Null until the client joins a world. */
    public ClientPacketListener getConnection() {
        return connection;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /**
     * Joins the server as the given player. An integrated server is this client's own single-player
     * (or LAN) world; any other server is joined as a remote one.
     */
    public void connect(MinecraftServer server, ServerPlayer serverPlayer, boolean integrated) {
        level = new ClientLevel();
        player = new LocalPlayer(level, serverPlayer.getGameProfile());
        connection = new ClientPacketListener(serverPlayer);
        singleplayerServer = integrated ? server : null;
    }

    /** Posts ClientPlayerNetworkEvent.LoggingOut, then leaves the world. */
    public void disconnect() {
        if (connection != null) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        }
        level = null;
        player = null;
        connection = null;
        singleplayerServer = null;
    }

    /** Receives the payloads that the server sent to this client's player. */
    public void tick() {
        if (connection == null) {
            return;
        }
        for (CustomPacketPayload payload; (payload = connection.serverPlayer.connection.pending.poll()) != null; ) {
            NetworkRegistry.handle(payload, player);
        }
    }
}
