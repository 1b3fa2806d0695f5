// Stand-in for Minecraft's ServerPlayer: a player as the server sees it, linked to its client by a Connection.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
	private final MinecraftServer server;
	public final Connection connection;

	/** client: the client in this JVM that plays this player, or null for a player whose packets are only kept. */
	public ServerPlayer(MinecraftServer server, ServerLevel level, String name, Minecraft client) {
		super(level, name);
		this.server = server;
		this.connection = new Connection(this, client);
	}

	public MinecraftServer getServer() {
		return server;
	}

	@Override
	public ServerLevel level() {
		return (ServerLevel) level;
	}

	@Override
	public void sendSystemMessage(Component message) {
		connection.sendSystemMessage(message);
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this, this, server);
	}
}
