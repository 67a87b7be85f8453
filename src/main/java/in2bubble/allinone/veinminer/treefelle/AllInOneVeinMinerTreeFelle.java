/*
 * Common mod entry point. Its constructor loads the settings, hooks payload registration onto the
 * mod bus, registers the chain-break scheduler, and adds the block-break and log-place listeners
 * to the game bus. canPlayerConfigure is the permission rule for changing the server's settings.
 */
package in2bubble.allinone.veinminer.treefelle;

import in2bubble.allinone.veinminer.treefelle.config.ModConfig;
import in2bubble.allinone.veinminer.treefelle.logic.ChainBreakScheduler;
import in2bubble.allinone.veinminer.treefelle.logic.ChainBreakerLogic;
import in2bubble.allinone.veinminer.treefelle.logic.PlayerPlacedLogTracker;
import in2bubble.allinone.veinminer.treefelle.network.NeoForgeNetwork;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(AllInOneVeinMinerTreeFelle.MOD_ID)
public final class AllInOneVeinMinerTreeFelle {
    public static final String MOD_ID = "veinminer";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public AllInOneVeinMinerTreeFelle(final IEventBus modEventBus, final ModContainer container) {
        // The settings are loaded before the listeners are added, because onBlockBreak reads
        // ModConfig on every break.
        ModConfig.load();
        modEventBus.addListener(NeoForgeNetwork::register);
        ChainBreakScheduler.register();
        NeoForge.EVENT_BUS.addListener(ChainBreakerLogic::onBlockBreak);
        NeoForge.EVENT_BUS.addListener(PlayerPlacedLogTracker::onBlockPlace);
    }

    /**
     * The owner of an integrated (single-player or LAN) server and operators (permission level 2)
     * may change the server's settings; everyone else, and a missing server or player, may not.
     */
    public static boolean canPlayerConfigure(final MinecraftServer server, final ServerPlayer player) {
        if (server == null || player == null) {
            return false;
        }
        // The owner check comes first, so the host of an integrated world passes without being an
        // operator. Anyone else needs permission level 2.
        return server.isSingleplayerOwner(player.getGameProfile()) || player.hasPermissions(2);
    }
}
