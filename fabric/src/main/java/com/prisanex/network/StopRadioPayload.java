/*
 * Carries only a block position, used both as the request and as the relayed notice to stop the
 * radio at that position.
 */
package com.prisanex.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record StopRadioPayload(BlockPos pos) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<StopRadioPayload> TYPE = 
        new CustomPacketPayload.Type<>(RadioNetworking.STOP_RADIO_PACKET);
    
    /**
     * The wire format is the position alone, written with the standard block-position codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StopRadioPayload> CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, StopRadioPayload::pos,
        StopRadioPayload::new
    );
    
    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
