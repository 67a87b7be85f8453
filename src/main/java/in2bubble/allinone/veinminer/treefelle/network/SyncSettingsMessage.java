/*
 * Payload carrying a client's full settings text to the server, identified as
 * veinminer:sync_settings.
 */
package in2bubble.allinone.veinminer.treefelle.network;

import in2bubble.allinone.veinminer.treefelle.AllInOneVeinMinerTreeFelle;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * A client's settings, as ModConfig.serializeAllSettings writes them.
 */
public record SyncSettingsMessage(String data) implements CustomPacketPayload {
    public static final Type<SyncSettingsMessage> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(AllInOneVeinMinerTreeFelle.MOD_ID, "sync_settings"));
    /**
     * The only field is one UTF-8 string, the same line format that
     * ModConfig.deserializeAllSettings reads.
     */
    public static final StreamCodec<ByteBuf, SyncSettingsMessage> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.STRING_UTF8, SyncSettingsMessage::data, SyncSettingsMessage::new);

    @Override
    public Type<SyncSettingsMessage> type() {
        return TYPE;
    }
}
