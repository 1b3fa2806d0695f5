/*
 * Registers the play and stop payload types for both directions and installs server receivers for
 * them. Each receiver schedules its work on the server, drops requests for positions 64 or more
 * blocks from the sender, and acts only if a radio block entity exists there. A play request
 * stores the URL and marks the radio as playing, while a stop request clears the playing flag.
 * Both then re-send the received payload to every player in the sender's level within the same
 * 64-block radius, which includes the sender.
 */
package com.prisanex.network;

import com.prisanex.block.RadioBlockEntity;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Sistema de networking para sincronizar audio entre cliente y servidor
 * 
 * Cuando un jugador reproduce música en una radio, el servidor notifica
 * a todos los clientes cercanos.
 */
public class RadioNetworking {
    
    // Identificadores de paquetes
    public static final Identifier PLAY_RADIO_PACKET = 
        Identifier.fromNamespaceAndPath("prisanex", "play_radio");
        
    public static final Identifier STOP_RADIO_PACKET = 
        Identifier.fromNamespaceAndPath("prisanex", "stop_radio");
    
    /**
     * Registra los tipos de payload y los receptores de paquetes en el servidor
     */
    public static void registerPackets() {
        // Registrar payloads en ambos tipos
        PayloadTypeRegistry.serverboundPlay().register(PlayRadioPayload.TYPE, PlayRadioPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(StopRadioPayload.TYPE, StopRadioPayload.CODEC);
        // Clientbound registration lets the server forward the very payload object it received,
        // instead of building a new one.
        PayloadTypeRegistry.clientboundPlay().register(PlayRadioPayload.TYPE, PlayRadioPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(StopRadioPayload.TYPE, StopRadioPayload.CODEC);
        
        // Servidor recibe comando para reproducir
        ServerPlayNetworking.registerGlobalReceiver(PlayRadioPayload.TYPE, (payload, context) -> {

            ServerLevel world = context.player().level();
            world.getServer().execute(() -> {
                BlockPos pos = payload.pos();
                String url = payload.url();
                
                // Squared distance to the block's corner coordinates is compared with 64*64 =
                // 4096: a sender exactly 64 blocks away on one axis gives 4096 and is rejected,
                // while 63 blocks gives 3969 and passes.
                if (context.player().distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) >= 64 * 64) {
                    return;
                }
                
                BlockEntity be = context.player().level().getBlockEntity(pos);
                if (be instanceof RadioBlockEntity radio) {
                    // Actualizar estado en servidor
                    radio.setAudioUrl(url);
                    radio.setPlaying(true);
                    
                    // Broadcast a todos los jugadores cercanos
                    world.getServer().getPlayerList().getPlayers().forEach(player -> {
                        // Reference comparison of levels skips players in other dimensions even
                        // when their coordinates fall within range.
                        if (player.level() == context.player().level()) {
                            double distSq = player.distanceToSqr(pos.getX(), pos.getY(), pos.getZ());
                            if (distSq < 64 * 64) { // 64 bloques de radio
                                // The client's payload is relayed as-is, so receivers get exactly
                                // the position and URL the sender supplied.
                                ServerPlayNetworking.send(player, payload);
                            }
                        }
                    });
                }
            });
        });
        
        // Servidor recibe comando para detener
        ServerPlayNetworking.registerGlobalReceiver(StopRadioPayload.TYPE, (payload, context) -> {
            ServerLevel world = context.player().level();
            world.getServer().execute(() -> {
                BlockPos pos = payload.pos();
                
                // Same 4096 squared-distance limit as the play receiver.
                if (context.player().distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) >= 64 * 64) {
                    return;
                }
                
                BlockEntity be = context.player().level().getBlockEntity(pos);
                if (be instanceof RadioBlockEntity radio) {
                    // Only the flag is cleared; the stored URL is left on the radio.
                    radio.setPlaying(false);
                    
                    // Broadcast a todos los jugadores cercanos
                    world.getServer().getPlayerList().getPlayers().forEach(player -> {
                        if (player.level() == context.player().level()) {
                            double distSq = player.distanceToSqr(pos.getX(), pos.getY(), pos.getZ());
                            if (distSq < 64 * 64) {
                                ServerPlayNetworking.send(player, payload);
                            }
                        }
                    });
                }
            });
        });
        
        System.out.println("Radio Networking registrado con soporte multiplayer!");
    }
}
