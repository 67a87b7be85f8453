/*
 * Empty payload sent by the client to ask for the server's settings. Its type is identified as
 * veinminer:request_server_config.
 */
package in2bubble.allinone.veinminer.treefelle.network;

import in2bubble.allinone.veinminer.treefelle.AllInOneVeinMinerTreeFelle;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Asks the server for its settings; the answer is a ServerConfigMessage.
 */
public record RequestServerConfigMessage() implements CustomPacketPayload {
    public static final Type<RequestServerConfigMessage> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(AllInOneVeinMinerTreeFelle.MOD_ID, "request_server_config"));
    /**
     * A unit codec writes no bytes and decodes every message to this one shared instance, which is
     * fine because the record has no fields.
     */
    public static final StreamCodec<ByteBuf, RequestServerConfigMessage> STREAM_CODEC =
            StreamCodec.unit(new RequestServerConfigMessage());

    @Override
    public Type<RequestServerConfigMessage> type() {
        return TYPE;
    }
}
