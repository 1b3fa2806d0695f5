package com.prisanex.block;

import com.prisanex.PrisaNex;
import com.prisanex.audio.AudioPlayer;
import com.prisanex.network.PlayRadioPayload;
import com.prisanex.network.StopRadioPayload;

import java.lang.reflect.Method;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class RadioBlockEntity extends BlockEntity {
	/**
	 * An empty string means "no URL". playAudio and the periodic sync both do nothing while it is
	 * empty.
	 */
	private String audioUrl = "";
	private transient AudioPlayer audioPlayer;
	private boolean isPlaying = false;
	
	// Sistema de sincronización con clientes cercanos
	private int syncTimer = 0;
	/**
	 * At 20 ticks per second this is 20 ticks = 1 s.
	 */
	private static final int SYNC_INTERVAL = 20; // Cada segundo

	public RadioBlockEntity(BlockPos pos, BlockState state) {
		super(PrisaNex.RADIO_BLOCK_ENTITY, pos, state);
		this.audioPlayer = new AudioPlayer();
	}

	public void setAudioUrl(String url) {
		this.audioUrl = url;
		this.setChanged();
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		// Guardar la URL y el estado para que la radio vuelva sonando al cargar el mundo
		output.putString("audioUrl", audioUrl);
		output.putBoolean("isPlaying", isPlaying);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		audioUrl = input.getStringOr("audioUrl", "");
		isPlaying = input.getBooleanOr("isPlaying", false);
	}

	public void setPlaying(boolean playing) {
		this.isPlaying = playing;
		this.setChanged();
	}

	public void playAudio() {
		if (!audioUrl.isEmpty()) {
			if (audioPlayer == null) {
				audioPlayer = new AudioPlayer();
			}
			// Verificar si ya está reproduciendo esta misma URL
			if (audioPlayer.isPlaying() && audioUrl.equals(audioPlayer.getCurrentUrl())) {
				// Ya está reproduciendo la misma URL, no hacer nada
				isPlaying = true;
			} else {
				// No está reproduciendo o es una URL diferente, iniciar/cambiar reproducción
				audioPlayer.play(audioUrl);
				isPlaying = true;
				this.setChanged();
				
				// Registrar como radio activa para que se actualice visualmente
				if (level != null && level.isClientSide()) {
					try {
						// Reflection keeps this class free of a link to client code. On a server
						// the lookup throws and is ignored, but this branch only runs on a client
						// level anyway.
						Class<?> clientClass = Class.forName("com.prisanex.client.PrisaNexClient");
						Method method = clientClass.getMethod("registerActiveRadio", 
							BlockPos.class,
							RadioBlockEntity.class
						);
						method.invoke(null, worldPosition, this);
					} catch (Exception e) {
						// Cliente side no disponible en servidor
					}
				}
			}
		}
	}

	public void pauseAudio() {
		if (audioPlayer != null) {
			audioPlayer.pause();
		}
		isPlaying = false;
		this.setChanged();
	}

	public void stopAudio() {
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
		isPlaying = false;
		this.setChanged();
		
		// Desregistrar como radio activa para restore visual
		if (level != null && level.isClientSide()) {
			try {
				Class<?> clientClass = Class.forName("com.prisanex.client.PrisaNexClient");
				Method method = clientClass.getMethod("unregisterActiveRadio", 
					BlockPos.class
				);
				method.invoke(null, worldPosition);
			} catch (Exception e) {
				// Cliente side no disponible en servidor
			}
		} else if (level instanceof ServerLevel world) {
			// Avisar a los jugadores cercanos (64 bloques), como syncWithNearbyPlayers
			StopRadioPayload payload = new StopRadioPayload(worldPosition);
			for (ServerPlayer player : world.players()) {
				if (player.distanceToSqr(worldPosition.getX(), worldPosition.getY(), worldPosition.getZ()) < 4096) {
					ServerPlayNetworking.send(player, payload);
				}
			}
		}
	}

	public boolean isPlaying() {
		// Both the flag and the player must report playing. tick reads the raw flag instead, so
		// syncing continues while only the flag is set.
		return isPlaying && audioPlayer != null && audioPlayer.isPlaying();
	}

	public AudioPlayer getAudioPlayer() {
		if (audioPlayer == null) {
			audioPlayer = new AudioPlayer();
		}
		return audioPlayer;
	}

	public static void tick(Level world, BlockPos pos, BlockState state, RadioBlockEntity blockEntity) {
		if (world.isClientSide() || !blockEntity.isPlaying) return;
		
		// Sincronizar con jugadores cercanos cada segundo
		blockEntity.syncTimer++;
		// The counter stops advancing while not playing and resumes from its held value.
		if (blockEntity.syncTimer >= SYNC_INTERVAL) {
			blockEntity.syncTimer = 0;
			blockEntity.syncWithNearbyPlayers((ServerLevel) world);
		}
	}
	
	/**
	 * Sincroniza el estado de reproducción con todos los jugadores cercanos
	 */
	private void syncWithNearbyPlayers(ServerLevel world) {
		// This repeats tick's checks so that any other caller is also guarded.
		if (audioUrl.isEmpty() || !isPlaying) return;
		
		// Crear payload para sincronización
		PlayRadioPayload payload = new PlayRadioPayload(
			worldPosition,
			audioUrl
		);
		
		// Enviar a todos los jugadores en un radio de 64 bloques
		for (ServerPlayer player : world.players()) {
			// The distance is measured to the block's minimum corner, not its centre. It is
			// squared, so 4096 = 64 × 64 blocks.
			double distance = player.distanceToSqr(
				worldPosition.getX(),
				worldPosition.getY(),
				worldPosition.getZ()
			);
			
			// 64 bloques = 4096 sq metros
			if (distance < 4096) {
				ServerPlayNetworking.send(player, payload);
			}
		}
	}
}
