// Stand-in for Minecraft's Connection: one player's link between the server and its client, carrying encoded payloads.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

public class Connection {
	private final ServerPlayer player;
	private final Minecraft client;
	/** Without a client: the payloads (decoded) and chat lines that reached this player. */
	public final List<CustomPacketPayload> received = new ArrayList<>();
	public final List<String> chat = new ArrayList<>();

	public Connection(ServerPlayer player, Minecraft client) {
		this.player = player;
		this.client = client;
	}

	/** Client to server: runs on the server's next tick. */
	public void sendToServer(CustomPacketPayload payload) {
		Identifier id = payload.type().id();
		byte[] bytes = PayloadTypeRegistry.serverboundPlay().encode(payload);
		player.getServer().execute(() -> ServerPlayNetworking.receive(player, id, bytes));
	}

	/** Client to server, in order with the payloads: taken in on the server's next tick, then queued there as the game does. */
	public void sendCommand(String command) {
		MinecraftServer server = player.getServer();
		server.execute(() -> server.execute(() -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command)));
	}

	/** Server to client: runs on the client's next tick. */
	public void send(CustomPacketPayload payload) {
		Identifier id = payload.type().id();
		byte[] bytes = PayloadTypeRegistry.clientboundPlay().encode(payload);
		if (client == null) received.add(PayloadTypeRegistry.clientboundPlay().decode(id, bytes));
		else client.execute(() -> ClientPlayNetworking.receive(client, id, bytes));
	}

	public void sendSystemMessage(Component message) {
		if (client == null) chat.add(message.getString());
		else client.execute(() -> client.player.sendSystemMessage(message));
	}

	public void sendBlockUpdate(BlockPos pos, BlockState state) {
		if (client != null) client.execute(() -> client.level.setBlock(pos, state, 3));
	}
}
