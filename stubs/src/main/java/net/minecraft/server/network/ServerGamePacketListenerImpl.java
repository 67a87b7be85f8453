// Stands in for the game: a player's connection; payloads sent to the player wait here until its client reads them.
package net.minecraft.server.network;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Payloads sent to the player and not yet received, oldest first. */
    public final Deque<CustomPacketPayload> pending = new ArrayDeque<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(CustomPacketPayload payload) {
        pending.add(payload);
    }
}
