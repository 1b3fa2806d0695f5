// Stand-in for Minecraft's LocalPlayer: the client's player; its system messages show in chat.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
	private final Minecraft minecraft;

	public LocalPlayer(Minecraft minecraft, ClientLevel level, String name) {
		super(level, name);
		this.minecraft = minecraft;
	}

	@Override
	public void sendSystemMessage(Component message) {
		minecraft.chat.add(message.getString());
		System.out.println("[CHAT] " + message.getString());
	}
}
