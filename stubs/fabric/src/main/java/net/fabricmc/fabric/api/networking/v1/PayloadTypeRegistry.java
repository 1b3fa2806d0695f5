// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
	private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry(), CLIENTBOUND = new PayloadTypeRegistry();
	private final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs = new HashMap<>();

	public static PayloadTypeRegistry serverboundPlay() {
		return SERVERBOUND;
	}

	public static PayloadTypeRegistry clientboundPlay() {
		return CLIENTBOUND;
	}

	/**
	 * Returns nothing in this stub, unlike Fabric API, whose register returns the payload type
	 * paired with its codec.
	 */
	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
		if (codecs.putIfAbsent(type.id(), codec) != null) throw new IllegalArgumentException("Packet type " + type.id() + " is already registered!");
	}

	public boolean isRegistered(Identifier id) {
		return codecs.containsKey(id);
	}

	@SuppressWarnings("unchecked")
	private StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec(Identifier id) {
		var codec = codecs.get(id);
		if (codec == null) throw new IllegalArgumentException("Payload " + id + " is not registered");
		return (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codec;
	}

	public byte[] encode(CustomPacketPayload payload) {
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
		codec(payload.type().id()).encode(buf, payload);
		return buf.toByteArray();
	}

	public CustomPacketPayload decode(Identifier id, byte[] bytes) {
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(bytes);
		CustomPacketPayload payload = codec(id).decode(buf);
		if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + id + " was larger than expected");
		return payload;
	}
}
