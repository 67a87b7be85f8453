// Stands in for NeoForge: sends payloads over the in-memory connection between the local client and the server.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** The server handles the payloads on its next tick, from the local client's player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            throw new IllegalStateException("Cannot send serverbound payloads without a connection");
        }
        ServerPlayer sender = connection.serverPlayer;
        for (CustomPacketPayload each : all(payload, payloads)) {
            CustomPacketPayload received = NetworkRegistry.transmit(each, true);
            sender.getServer().execute(() -> NetworkRegistry.handle(received, sender));
        }
    }

    /** The payloads wait on the player's connection until its client reads them. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload each : all(payload, payloads)) {
            player.connection.send(NetworkRegistry.transmit(each, false));
        }
    }

    private static CustomPacketPayload[] all(CustomPacketPayload first, CustomPacketPayload[] rest) {
        CustomPacketPayload[] all = new CustomPacketPayload[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }
}
