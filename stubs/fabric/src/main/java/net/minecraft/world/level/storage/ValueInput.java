// Stand-in for Minecraft's ValueInput: the saved data a block entity is loaded from.
package net.minecraft.world.level.storage;

public interface ValueInput {
	String getStringOr(String key, String defaultValue);

	boolean getBooleanOr(String key, boolean defaultValue);
}
