// Stand-in for Fabric API's ClientPlayNetworking: payload receivers on the client, and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
	private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	public static void send(CustomPacketPayload payload) {
		Minecraft client = Minecraft.getInstance();
		if (client.player == null) throw new IllegalStateException("Cannot send packets when not in game!");
		// Hands the payload straight to the integrated server's ServerPlayer of the same name, so
		// this works only in single player; Fabric sends through the client's own connection.
		client.getSingleplayerServer().getPlayerList().getPlayerByName(client.player.getName()).connection.sendToServer(payload);
	}

	/** A payload that came in from the server, run on the client thread. */
	@SuppressWarnings("unchecked")
	public static void receive(Minecraft client, Identifier id, byte[] bytes) {
		CustomPacketPayload payload = PayloadTypeRegistry.clientboundPlay().decode(id, bytes);
		var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id);
		if (handler == null) System.out.println("[Client] No receiver for payload " + id);
		else handler.receive(payload, new Context(client, client.player));
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(Minecraft client, LocalPlayer player) {
	}
}
