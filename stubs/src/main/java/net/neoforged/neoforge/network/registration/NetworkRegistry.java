// Stands in for NeoForge: the registered payloads; writes each payload to bytes and reads it back, as a connection would.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new HashMap<>();

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
        PAYLOADS.put(type.id(), new Registration<>(codec, handler, toServer));
    }

    /** Encodes the payload with its registered codec and decodes the bytes, as the other side receives it. */
    @SuppressWarnings("unchecked")
    public static CustomPacketPayload transmit(CustomPacketPayload payload, boolean toServer) {
        Registration<CustomPacketPayload> registration = find(payload);
        if (registration.toServer() != toServer) {
            throw new IllegalStateException(payload.type().id() + " is not registered to go that way");
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        // Bytes left unread after decoding go unnoticed here, while the game's packet decoder
        // fails such a packet.
        return registration.codec().decode(buffer);
    }

    /** Calls the payload's handler; enqueued work runs at once, on the side that receives it. */
    public static void handle(CustomPacketPayload payload, Player player) {
        find(payload).handler().handle(payload, new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Registration<CustomPacketPayload> find(CustomPacketPayload payload) {
        Registration<?> registration = PAYLOADS.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        return (Registration<CustomPacketPayload>) registration;
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                               IPayloadHandler<T> handler, boolean toServer) {
    }
}
