// Stands in for NeoForge: what a payload handler is told about the payload it handles.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server, the player who sent the payload; on the client, the local player. */
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
