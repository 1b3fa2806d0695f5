/*
 * Carries a block position and an audio URL between client and server; the same record goes
 * client-to-server as a play request and is then forwarded unchanged by the server to nearby
 * players.
 */
package com.prisanex.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Payload para enviar URL de audio entre cliente y servidor
 */
public record PlayRadioPayload(BlockPos pos, String url) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<PlayRadioPayload> TYPE = 
        new CustomPacketPayload.Type<>(RadioNetworking.PLAY_RADIO_PACKET);
    
    /**
     * Field order on the wire is position then URL, and the constructor receives them in that same
     * order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayRadioPayload> CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, PlayRadioPayload::pos,
        ByteBufCodecs.STRING_UTF8, PlayRadioPayload::url,
        PlayRadioPayload::new
    );
    
    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
