// Stand-in for Minecraft's ClientLevel: the client's own copy of the world, with its own block entities.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	private final Minecraft minecraft;

	public ClientLevel(Minecraft minecraft) {
		super(true);
		this.minecraft = minecraft;
	}

	@Override
	public List<LocalPlayer> players() {
		return minecraft.player == null ? List.of() : List.of(minecraft.player);
	}
}
