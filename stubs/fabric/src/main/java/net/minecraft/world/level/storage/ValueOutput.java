// Stand-in for Minecraft's ValueOutput: where a block entity writes the data that is saved with the world.
package net.minecraft.world.level.storage;

public interface ValueOutput {
	void putString(String key, String value);

	void putBoolean(String key, boolean value);
}
