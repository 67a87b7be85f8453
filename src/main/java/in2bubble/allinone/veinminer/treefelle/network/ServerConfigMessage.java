/*
 * Payload the server sends with its settings text, whether the server controls them, and whether
 * the receiving player may change them. It is identified as veinminer:server_config.
 */
package in2bubble.allinone.veinminer.treefelle.network;

import in2bubble.allinone.veinminer.treefelle.AllInOneVeinMinerTreeFelle;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The server's settings for one player, with whether the server controls them and whether that
 * player may change them.
 */
public record ServerConfigMessage(boolean serverControlled, boolean canConfigure, String data) implements CustomPacketPayload {
    public static final Type<ServerConfigMessage> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(AllInOneVeinMinerTreeFelle.MOD_ID, "server_config"));
    /**
     * Fields are written and read in this order: the two booleans, then the UTF-8 settings text.
     * Both sides must use the same order, or the booleans and the text would be read wrongly.
     */
    public static final StreamCodec<ByteBuf, ServerConfigMessage> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, ServerConfigMessage::serverControlled,
            ByteBufCodecs.BOOL, ServerConfigMessage::canConfigure,
            ByteBufCodecs.STRING_UTF8, ServerConfigMessage::data,
            ServerConfigMessage::new);

    @Override
    public Type<ServerConfigMessage> type() {
        return TYPE;
    }
}
