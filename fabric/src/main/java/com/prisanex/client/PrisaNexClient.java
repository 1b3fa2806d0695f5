package com.prisanex.client;

import com.prisanex.PrisaNex;
import com.prisanex.block.RadioBlockEntity;
import com.prisanex.network.PlayRadioPayload;
import com.prisanex.network.StopRadioPayload;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Cliente principal de RadioCraft - Fabric
 * Este aplicativo se ejecuta solo en el lado del cliente de Minecraft.
 *
 * Maneja:
 * - Abrir GUI cuando el jugador hace clic derecho en un bloque de radio
 * - Audio posicional (distancia)
 * - Soporte multiplayer con packets
 */
public class PrisaNexClient implements ClientModInitializer {

    /**
     * Key state from the previous tick. The screen opens only on the tick the use key goes from up
     * to down, not on every tick while it is held.
     */
    private static boolean wasRightClickPressed = false;
    private static final double MAX_HEARING_DISTANCE = 32.0; // Distancia en bloques
    private static final double MIN_HEARING_DISTANCE = 4.0;  // Distancia mínima sin atenuación
    /**
     * Keyed by block position. An entry is dropped once the block entity at that position changes
     * or the radio stops playing.
     */
    private static final Map<BlockPos, RadioBlockEntity> activeRadios = new HashMap<>();

    @Override
    public void onInitializeClient() {
        // Registrar receptor de packet PlayRadio para multiplayer
        ClientPlayNetworking.registerGlobalReceiver(PlayRadioPayload.TYPE, (payload, context) -> {
            System.out.println("[RadioCraft Client] Recibido packet PlayRadio: pos=" + payload.pos() + ", url=" + payload.url());
            // execute queues the work on the client thread, so the level lookups and playback
            // happen there and not in the network callback.
            context.client().execute(() -> {
                if (context.client().level != null) {
                    BlockEntity blockEntity = context.client().level.getBlockEntity(payload.pos());
                    if (blockEntity instanceof RadioBlockEntity radioEntity) {
                        // Incoming URLs are checked against the same prefixes as the GUI. A URL
                        // with any other host is dropped before it reaches the radio.
                        if (!isValidDiscordUrl(payload.url())) {
                            System.out.println("[RadioCraft Client] ERROR: URL no válida. Solo se permiten URLs de Discord CDN");
                            return;
                        }
                        System.out.println("[RadioCraft Client] Reproduciendo audio en radio");
                        radioEntity.setAudioUrl(payload.url());
                        radioEntity.playAudio();
                        return;
                    }
                }
                // Reached when there is no level or no radio at the position. Not reached after an
                // invalid URL, because that branch returns first.
                System.out.println("[RadioCraft Client] ERROR: No se encontró RadioBlockEntity en " + payload.pos());
            });
        });

        // Registrar receptor de packet StopRadio para multiplayer
        ClientPlayNetworking.registerGlobalReceiver(StopRadioPayload.TYPE, (payload, context) -> {
            System.out.println("[RadioCraft Client] Recibido packet StopRadio: pos=" + payload.pos());
            context.client().execute(() -> {
                if (context.client().level != null) {
                    BlockEntity blockEntity = context.client().level.getBlockEntity(payload.pos());
                    if (blockEntity instanceof RadioBlockEntity radioEntity) {
                        radioEntity.stopAudio();
                    }
                }
            });
        });

        // Registrar handler para cuando se hace clic derecho en un bloque
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.player == null || client.level == null) return;

            // Detectar si se presiona el botón derecho del mouse
            boolean isRightClickPressed = client.options.keyUse.isDown();

            // Si el botón derecho se acaba de presionar (no estaba antes)
            if (isRightClickPressed && !wasRightClickPressed) {
                HitResult hitResult = client.hitResult;
                if (hitResult != null && hitResult.getType() == HitResult.Type.BLOCK) {
                    BlockHitResult blockHit = (BlockHitResult) hitResult;
                    BlockPos pos = blockHit.getBlockPos();
                    BlockEntity blockEntity = client.level.getBlockEntity(pos);

                    // Si es un radio, abrir la GUI
                    if (blockEntity instanceof RadioBlockEntity radioEntity) {
                        // Both the block entity type and the block itself must match before the
                        // screen opens.
                        if (client.level.getBlockState(pos).getBlock() == PrisaNex.RADIO_BLOCK) {
                            RadioScreenHandler.openScreen(radioEntity, pos);
                        }
                    }
                }
            }

            // Updated after the check and on every tick, even when nothing is targeted, so the
            // next tick compares against this one.
            wasRightClickPressed = isRightClickPressed;

            // Actualizar audio posicional para todos los radios activos
            updatePositionalAudio(client);
        });

        System.out.println("RadioCraft Client iniciado con audio posicional y soporte multiplayer! v1.0.1");
    }

    /**
     * Actualiza el volumen de audio basado en la distancia del jugador a cada radio
     */
    private void updatePositionalAudio(Minecraft client) {
        if (client.player == null || client.level == null) return;

        Vec3 playerPos = client.player.position();

        // Remover radios que ya no existen o que ya no suenan
        activeRadios.entrySet().removeIf(entry -> {
            BlockPos radioPos = entry.getKey();
            RadioBlockEntity radioEntity = entry.getValue();
            // Compared by identity, so a new block entity at the same position counts as removed.
            if (client.level.getBlockEntity(radioPos) != radioEntity) {
                // Its sound is stopped too, or it would go on with no volume control.
                radioEntity.getAudioPlayer().stop();
                return true; // Radio ha sido removido
            }

            // Actualizar volumen según distancia
            if (radioEntity.isPlaying()) {
                // Distance to the block centre. A player at (10.5, 64.5, 14.5) and a radio at (10,
                // 64, 10) give 4.0.
                double distance = Math.sqrt(
                    Math.pow(playerPos.x - (radioPos.getX() + 0.5), 2) +
                    Math.pow(playerPos.y - (radioPos.getY() + 0.5), 2) +
                    Math.pow(playerPos.z - (radioPos.getZ() + 0.5), 2)
                );

                float volume = calculateVolumeFromDistance(distance);
                if (radioEntity.getAudioPlayer() != null) {
                    radioEntity.getAudioPlayer().setVolume(volume / 100f);
                }
                return false;
            }

            // Stopped radios leave the map and get no volume updates until they are registered
            // again.
            return true;
        });
    }

    /**
     * Calcula el volumen basado en la distancia del jugador
     * @param distance Distancia en bloques
     * @return Volumen de 0 a 100
     */
    private float calculateVolumeFromDistance(double distance) {
        // Sin distancia = máximo volumen
        if (distance <= MIN_HEARING_DISTANCE) {
            return 100f;
        }

        // Más allá de la distancia máxima = silencio
        if (distance >= MAX_HEARING_DISTANCE) {
            return 0f;
        }

        // Atenuación entre distancia mínima y máxima
        double normalizedDistance = (distance - MIN_HEARING_DISTANCE) / (MAX_HEARING_DISTANCE - MIN_HEARING_DISTANCE);
        float volume = (float) (100.0 * (1.0 - Math.pow(normalizedDistance, 2))); // Curva cuadrática de atenuación

        // Keeps the result within 0 to 100.
        return Math.max(0f, Math.min(100f, volume));
    }

    /**
     * Registra un radio como activo para el audio posicional
     */
    public static void registerActiveRadio(BlockPos pos, RadioBlockEntity entity) {
        // A second radio registered at the same position replaces the first.
        activeRadios.put(pos, entity);
    }

    /**
     * Desregistra un radio de la lista de activos
     */
    public static void unregisterActiveRadio(BlockPos pos) {
        activeRadios.remove(pos);
    }

    /**
     * Valida que la URL solo sea de Discord CDN
     */
    private static boolean isValidDiscordUrl(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }

        // Case-sensitive prefix match. It needs https and the trailing slash after the host.
        return url.startsWith("https://cdn.discordapp.com/") ||
               url.startsWith("https://media.discordapp.net/");
    }
}
