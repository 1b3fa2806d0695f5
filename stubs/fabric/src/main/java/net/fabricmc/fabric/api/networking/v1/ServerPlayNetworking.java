// Stand-in for Fabric API's ServerPlayNetworking: payload receivers on the server, and sending to a player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		player.connection.send(payload);
	}

	/** A payload that came in from the player's client, run on the server thread. */
	@SuppressWarnings("unchecked")
	public static void receive(ServerPlayer player, Identifier id, byte[] bytes) {
		CustomPacketPayload payload = PayloadTypeRegistry.serverboundPlay().decode(id, bytes);
		var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id);
		if (handler == null) System.out.println("[Server] No receiver for payload " + id);
		else handler.receive(payload, new Context(player.getServer(), player));
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	/**
	 * A record with only server and player; Fabric's Context is an interface that also has
	 * responseSender().
	 */
	public record Context(MinecraftServer server, ServerPlayer player) {
	}
}
