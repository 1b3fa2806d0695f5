// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: a growable byte buffer written then read.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
	private ByteBuffer buf;

	public FriendlyByteBuf() {
		buf = ByteBuffer.allocate(64);
	}

	public FriendlyByteBuf(byte[] data) {
		buf = ByteBuffer.wrap(data);
	}

	private void room(int n) {
		if (buf.remaining() < n) buf = ByteBuffer.allocate(Math.max(buf.capacity() * 2, buf.position() + n)).put(buf.flip());
	}

	public void writeLong(long value) {
		room(8);
		buf.putLong(value);
	}

	public long readLong() {
		return buf.getLong();
	}

	public void writeVarInt(int value) {
		room(5);
		while ((value & ~0x7F) != 0) {
			buf.put((byte) (value & 0x7F | 0x80));
			value >>>= 7;
		}
		buf.put((byte) value);
	}

	public int readVarInt() {
		int value = 0;
		// Minecraft throws past five bytes; this loop reads on.
		for (int shift = 0; ; shift += 7) {
			byte b = buf.get();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
	}

	public void writeUtf(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		writeVarInt(bytes.length);
		room(bytes.length);
		buf.put(bytes);
	}

	public String readUtf() {
		// No 32767-character limit is checked here, unlike Minecraft's readUtf and writeUtf.
		byte[] bytes = new byte[readVarInt()];
		buf.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public int readableBytes() {
		return buf.remaining();
	}

	/** The bytes written so far. */
	public byte[] toByteArray() {
		byte[] out = new byte[buf.position()];
		buf.duplicate().flip().get(out);
		return out;
	}
}
