/*
 * Wires the client and server halves of settings sync over NeoForge payloads. Clients push
 * serialized settings or ask for the current config, and the server answers each player with a
 * snapshot: whether the server controls settings, whether that player may edit them, and the
 * serialized config. An accepted push overwrites the server config, clamps and saves it, then goes
 * to every online player so all clients converge. A rejected push instead resends the current
 * config to its sender. Each handler defers its work through enqueueWork.
 */
package in2bubble.allinone.veinminer.treefelle.network;

import in2bubble.allinone.veinminer.treefelle.AllInOneVeinMinerTreeFelle;
import in2bubble.allinone.veinminer.treefelle.client.AllInOneVeinMinerTreeFelleClient;
import in2bubble.allinone.veinminer.treefelle.config.ModConfig;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NeoForgeNetwork {
    private NeoForgeNetwork() {
    }

    public static void register(final RegisterPayloadHandlersEvent event) {
        // The registrar is versioned "1", so changing this string makes peers still using the old
        // value incompatible.
        final PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(SyncSettingsMessage.TYPE, SyncSettingsMessage.STREAM_CODEC, NeoForgeNetwork::handleSettings);
        registrar.playToServer(RequestServerConfigMessage.TYPE, RequestServerConfigMessage.STREAM_CODEC,
                NeoForgeNetwork::handleRequest);
        registrar.playToClient(ServerConfigMessage.TYPE, ServerConfigMessage.STREAM_CODEC, NeoForgeNetwork::handleServerConfig);
    }

    private static void handleSettings(final SyncSettingsMessage message, final IPayloadContext context) {
        // Work is queued to the main thread before touching players, config or other connections.
        context.enqueueWork(() -> {
            // 只信任服务端当前连接的真实玩家身份。
            // 即使客户端伪造 packet，如果玩家没有配置权限，这里也直接拒绝，不会写进服务端 config。
            if (context.player() instanceof ServerPlayer player) {
                final MinecraftServer server = player.getServer();
                if (!AllInOneVeinMinerTreeFelle.canPlayerConfigure(server, player)) {
                    // The rejected sender gets the authoritative config back, undoing any edits
                    // its client shows locally.
                    sendServerConfig(server, player);
                    AllInOneVeinMinerTreeFelle.LOGGER.warn("Rejected config sync from non-OP player: {}",
                            player.getName().getString());
                    return;
                }
                // 通过权限校验后，用客户端发来的数据覆盖服务端配置
                ModConfig.deserializeAllSettings(message.data(), true);
                // Clamping runs after deserializing so out-of-range entry counts are neither saved
                // nor broadcast.
                ModConfig.clampCustomEntryCounts();
                ModConfig.save();
                // The broadcast includes the sender, confirming the values the server actually
                // kept.
                broadcastServerConfig(server);
            }
        });
    }

    private static void handleRequest(final RequestServerConfigMessage message, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                sendServerConfig(player.getServer(), player);
            }
        });
    }

    private static void handleServerConfig(final ServerConfigMessage message, final IPayloadContext context) {
        context.enqueueWork(() -> AllInOneVeinMinerTreeFelleClient.acceptServerConfig(message));
    }

    public static void sendSettingsToServer(final String data) {
        PacketDistributor.sendToServer(new SyncSettingsMessage(data));
    }

    public static void requestServerConfig() {
        PacketDistributor.sendToServer(new RequestServerConfigMessage());
    }

    public static void sendServerConfig(final MinecraftServer server, final ServerPlayer player) {
        if (server == null || player == null) {
            return;
        }
        // True on a dedicated server or for anyone but the singleplayer owner; the host of an
        // integrated world gets false, a LAN guest true.
        final boolean serverControlled = server.isDedicatedServer() || !server.isSingleplayerOwner(player.getGameProfile());
        PacketDistributor.sendToPlayer(player, new ServerConfigMessage(serverControlled,
                AllInOneVeinMinerTreeFelle.canPlayerConfigure(server, player), ModConfig.serializeAllSettings()));
    }

    public static void broadcastServerConfig(final MinecraftServer server) {
        if (server == null) {
            return;
        }
        // Each player is sent a separate message because the permission flag differs per player.
        for (final ServerPlayer player : server.getPlayerList().getPlayers()) {
            sendServerConfig(server, player);
        }
    }
}
