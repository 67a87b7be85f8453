/*
 * Client-only mod entry point. It registers the settings screen as the mods list's config screen
 * and clears the server state when the player leaves a server. It also holds the two flags taken
 * from the server's last answer. The send methods do nothing without a connection,
 * acceptServerConfig applies an answer, and canConfigureServerSettings combines the two flags for
 * the screen.
 */
package in2bubble.allinone.veinminer.treefelle.client;

import in2bubble.allinone.veinminer.treefelle.AllInOneVeinMinerTreeFelle;
import in2bubble.allinone.veinminer.treefelle.client.gui.ModSettingsScreen;
import in2bubble.allinone.veinminer.treefelle.config.ModConfig;
import in2bubble.allinone.veinminer.treefelle.network.NeoForgeNetwork;
import in2bubble.allinone.veinminer.treefelle.network.ServerConfigMessage;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = AllInOneVeinMinerTreeFelle.MOD_ID, dist = Dist.CLIENT)
public final class AllInOneVeinMinerTreeFelleClient {
    /**
     * Both come from the last ServerConfigMessage and are false while not connected.
     */
    public static boolean serverControlled = false;
    public static boolean clientIsServerOperator = false;

    public AllInOneVeinMinerTreeFelleClient(final ModContainer container) {
        // The factory builds a new ModSettingsScreen on each call and ignores the mod argument.
        container.registerExtensionPoint(IConfigScreenFactory.class, () -> (mod, parent) -> new ModSettingsScreen(parent));
        // Leaving a server gives the screen back the local settings.
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> {
            serverControlled = false;
            clientIsServerOperator = false;
            // Reloading from the local file discards the server's settings that acceptServerConfig
            // wrote into ModConfig.
            ModConfig.load();
        });
    }

    /**
     * Does nothing in the title screen, where there is no connection.
     */
    public static void requestServerConfig() {
        if (Minecraft.getInstance().getConnection() != null) {
            NeoForgeNetwork.requestServerConfig();
        }
    }

    public static void syncSettingsToServer() {
        if (Minecraft.getInstance().getConnection() != null) {
            NeoForgeNetwork.sendSettingsToServer(ModConfig.serializeAllSettings());
        }
    }

    /**
     * The message's data replaces every ModConfig setting, including local edits that have not
     * been saved yet.
     */
    public static void acceptServerConfig(final ServerConfigMessage message) {
        serverControlled = message.serverControlled();
        clientIsServerOperator = message.canConfigure();
        ModConfig.deserializeAllSettings(message.data());
    }

    public static boolean canConfigureServerSettings() {
        // When the server does not control the settings, they are local and can always be changed.
        // Otherwise only an operator may change them. So (serverControlled, operator) = (true,
        // false) gives false, and (true, true) or (false, anything) gives true.
        return !serverControlled || clientIsServerOperator;
    }
}
