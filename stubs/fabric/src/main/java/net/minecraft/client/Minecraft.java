// Stand-in for Minecraft's client (net.minecraft.client.Minecraft): player, level, screen, look target and tick.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
	private static Minecraft instance;
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private MinecraftServer singleplayerServer;
	public final Options options = new Options();
	public final Font font = new Font();
	/** Chat lines shown to the player. */
	public final List<String> chat = new ArrayList<>();
	public LocalPlayer player;
	public ClientLevel level;
	public HitResult hitResult;
	public Screen screen;

	public Minecraft() {
		instance = this;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	public MinecraftServer getSingleplayerServer() {
		return singleplayerServer;
	}

	/** Joins the integrated server's world as the given player. */
	public void joinWorld(MinecraftServer server, String name) {
		singleplayerServer = server;
		level = new ClientLevel(this);
		player = new LocalPlayer(this, level, name);
		server.getPlayerList().placeNewPlayer(new ServerPlayer(server, server.overworld(), name, this));
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void setScreen(Screen screen) {
		if (this.screen != null) this.screen.removed();
		options.keyUse.setDown(false); // keys are released, and go to the screen while one is open
		this.screen = screen;
		if (screen != null) screen.init(this, 427, 240);
		System.out.println("[Client] Screen: " + (screen == null ? "none (game view)" : screen.getClass().getSimpleName()));
	}

	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
		if (player != null) {
			hitResult = player.pick(4.5, 0, false);
			while (options.keyUse.consumeClick()) startUseItem();
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/** Right-click on a block: its use runs here and then on the server, as the use packet does. */
	private void startUseItem() {
		if (screen != null || !(hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;
		level.getBlockState(hit.getBlockPos()).useWithoutItem(level, player, hit);
		ServerPlayer serverPlayer = singleplayerServer.getPlayerList().getPlayerByName(player.getName());
		singleplayerServer.execute(() -> serverPlayer.level().getBlockState(hit.getBlockPos()).useWithoutItem(serverPlayer.level(), serverPlayer, hit));
	}
}
