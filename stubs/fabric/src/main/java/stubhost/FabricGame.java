// Stand-in for the Minecraft 26.1 game with Fabric Loader: loads the mods, runs an integrated server and one client, takes player input.
package stubhost;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class FabricGame {
	private static final String HELP = """
			Commands:
			  where                      position, look angles and the block looked at
			  hear                       the sounds playing and their gain (-80 dB is silent)
			  tp X Y Z                   move (feet position)
			  look YAW PITCH             yaw 0 south, 90 west, 180 north, 270 east; pitch 90 down
			  lookat X Y Z               look at the centre of block X Y Z
			  place [ITEM]               place a block item (default prisanex:radio_block) against the face looked at
			  use                        right-click: the use key held for one tick, then released
			  break                      break the block looked at
			  screen                     print the open screen
			  click X Y                  click the open screen at X Y
			  type TEXT                  type TEXT into the focused text box
			  clear                      empty the focused text box
			  esc                        press Escape
			  /COMMAND                   run a chat command as the player, e.g. /radioplay <url>
			  console COMMAND            run a command from the server console
			  reload                     save the world and open it again (the server's block entities come back from saved data)
			  addplayer NAME X Y Z       add a player with no client (its packets are kept)
			  inbox NAME                 print what that player received
			  tick N | wait SECONDS      run N ticks | run 20 ticks a second for SECONDS
			  quit""";

	public final MinecraftServer server;
	public final Minecraft client;

	private FabricGame(MinecraftServer server, Minecraft client) {
		this.server = server;
		this.client = client;
	}

	/** Loads every fabric.mod.json on the class path: lang files, then main entrypoints, then client ones; then joins a world. */
	public static FabricGame start() throws Exception {
		Blocks.AIR.getClass(); // vanilla content first
		List<String> mains = new ArrayList<>(), clients = new ArrayList<>();
		for (URL url : Collections.list(FabricGame.class.getClassLoader().getResources("fabric.mod.json"))) {
			try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
				// Translations are loaded once per mod id before any entrypoint, while in the game
				// they arrive with resource loading, after entrypoints, for the chosen language.
				Language.load(mod.get("id").getAsString());
				JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
				// Only plain class-name strings are taken; Fabric Loader also accepts objects with
				// value and adapter, which getAsString rejects here, and field or method
				// references, which Class.forName cannot load.
				if (entrypoints.has("main")) entrypoints.getAsJsonArray("main").forEach(e -> mains.add(e.getAsString()));
				if (entrypoints.has("client")) entrypoints.getAsJsonArray("client").forEach(e -> clients.add(e.getAsString()));
				System.out.println("[Loader] Loading mod " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
			}
		}
		for (String name : mains) ((ModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitialize();
		for (String name : clients) ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
		FabricGame game = new FabricGame(new MinecraftServer(), new Minecraft());
		game.client.joinWorld(game.server, "Player");
		game.teleport(0.5, 64, 0.5);
		return game;
	}

	public LocalPlayer player() {
		return client.player;
	}

	public ServerPlayer serverPlayer() {
		return server.getPlayerList().getPlayerByName(client.player.getName());
	}

	public ServerLevel serverLevel() {
		return server.overworld();
	}

	public ClientLevel clientLevel() {
		return client.level;
	}

	/** One game tick: the server's, then the client's. */
	public void tick(int ticks) {
		// Both sides tick on this thread, server first, while in the game the integrated server
		// ticks on its own thread, so this fixed order does not hold there.
		for (int i = 0; i < ticks; i++) {
			server.tickServer();
			client.tick();
		}
	}

	/** Ticks in real time, 20 a second. */
	public void waitSeconds(double seconds) throws InterruptedException {
		long start = System.nanoTime();
		for (int i = 1; i <= Math.round(seconds * 20); i++) {
			tick(1);
			long sleep = start + i * 50_000_000L - System.nanoTime();
			if (sleep > 0) Thread.sleep(sleep / 1_000_000);
		}
	}

	/** Moves the player on both sides, as the movement packet does. */
	public void teleport(double x, double y, double z) {
		client.player.setPos(x, y, z);
		serverPlayer().setPos(x, y, z);
		client.hitResult = client.player.pick(4.5, 0, false);
	}

	public void look(float yaw, float pitch) {
		client.player.setRot(yaw, pitch);
		serverPlayer().setRot(yaw, pitch);
		client.hitResult = client.player.pick(4.5, 0, false);
	}

	public void lookAt(double x, double y, double z) {
		double dx = x - client.player.getX(), dy = y - client.player.getEyeY(), dz = z - client.player.getZ();
		look((float) Math.toDegrees(Math.atan2(-dx, dz)), (float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
	}

	/** The block item used on the block looked at; the server places it, and the client hears of it that tick. */
	public BlockPos place(String itemId) {
		if (!(BuiltInRegistries.ITEM.getValue(Identifier.parse(itemId)) instanceof BlockItem item)) throw new IllegalArgumentException("Not a block item: " + itemId);
		if (!(client.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return null;
		BlockPlaceContext context = new BlockPlaceContext(serverPlayer(), hit);
		// Places directly on the server, while the game sends a use-on-block packet and the server
		// checks it, such as for reach, before using the item.
		server.execute(() -> item.place(context));
		tick(1);
		return serverLevel().getBlockState(context.getClickedPos()).is(item.getBlock()) ? context.getClickedPos() : null;
	}

	/** Right-click: the use key down for one tick, then up for one. */
	public void use() {
		holdUse(true);
		tick(1);
		holdUse(false);
		tick(1);
	}

	/** While a screen is open, keys go to it and not to the world. */
	public void holdUse(boolean down) {
		if (client.screen == null) client.options.keyUse.setDown(down);
	}

	/** Breaks the block looked at on the client, then on the server, as the game mode does. */
	public BlockPos breakBlock() {
		if (!(client.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return null;
		BlockPos pos = hit.getBlockPos();
		BlockState state = clientLevel().getBlockState(pos);
		state.getBlock().playerWillDestroy(clientLevel(), pos, state, client.player);
		// The block goes at once whatever its strength, while a survival break in the game first
		// takes time that grows with strength.
		clientLevel().removeBlock(pos, false);
		ServerPlayer player = serverPlayer();
		server.execute(() -> {
			BlockState serverState = serverLevel().getBlockState(pos);
			serverState.getBlock().playerWillDestroy(serverLevel(), pos, serverState, player);
			serverLevel().removeBlock(pos, false);
		});
		tick(1);
		return pos;
	}

	private Screen screen() {
		if (client.screen == null) throw new IllegalStateException("No screen is open");
		return client.screen;
	}

	public void click(int x, int y) {
		screen().mouseClicked(x, y, 0);
	}

	public void type(String text) {
		for (char c : text.toCharArray()) screen().charTyped(c);
	}

	public void clear() {
		while (screen().getFocused() instanceof EditBox box && !box.getValue().isEmpty()) screen().keyPressed(259);
	}

	public String screenText() {
		if (client.screen == null) return "No screen open (game view)";
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		client.screen.extractRenderState(graphics, 0, 0, 0);
		StringBuilder out = new StringBuilder(client.screen.getClass().getSimpleName() + " \"" + client.screen.getTitle().getString() + "\" " + client.screen.width + "x" + client.screen.height + "\n");
		for (AbstractWidget w : client.screen.children()) {
			out.append(String.format("  [%s %d,%d %dx%d%s] %s%n", w.getClass().getSimpleName(), w.getX(), w.getY(), w.getWidth(), w.getHeight(),
					w.isFocused() ? " focused" : "", w instanceof EditBox box ? "\"" + box.getValue() + "\"" : w.getMessage().getString()));
		}
		graphics.texts().forEach(t -> out.append(String.format("  %d,%d: %s%n", t.x(), t.y(), t.text())));
		return out.toString();
	}

	/** A chat line from the player; a command when it starts with '/'. */
	public void chat(String line) {
		// Other lines go to every player as system messages, while the game sends them as player
		// chat messages.
		if (line.startsWith("/")) serverPlayer().connection.sendCommand(line.substring(1));
		else server.getPlayerList().getPlayers().forEach(p -> p.sendSystemMessage(Component.literal("<" + client.player.getName() + "> " + line)));
		tick(1);
	}

	public void console(String command) {
		server.execute(() -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command));
		tick(1);
	}

	/** Another player on the server, without a client in this JVM: what reaches it is kept in its connection. */
	public ServerPlayer addPlayer(String name, double x, double y, double z) {
		ServerPlayer player = new ServerPlayer(server, serverLevel(), name, null);
		player.setPos(x, y, z);
		server.getPlayerList().placeNewPlayer(player);
		return player;
	}

	/** Runs one input line; false on quit. */
	public boolean command(String line) throws InterruptedException {
		String[] a = line.trim().split("\\s+", 2);
		String rest = a.length > 1 ? a[1] : "";
		String[] n = rest.split("\\s+");
		try {
			switch (a[0]) {
				case "", "#" -> { }
				case "help" -> System.out.println(HELP);
				case "where" -> {
					HitResult hit = client.hitResult;
					System.out.printf("At %s yaw %.1f pitch %.1f facing %s; looking at %s%n", client.player.position(), client.player.getYRot(), client.player.getXRot(),
							client.player.getDirection(), hit instanceof BlockHitResult b && b.getType() == HitResult.Type.BLOCK
									? clientLevel().getBlockState(b.getBlockPos()) + " at " + b.getBlockPos() + " (" + b.getDirection() + " face)" : "nothing");
				}
				case "hear" -> {
					for (Mixer.Info info : AudioSystem.getMixerInfo()) {
						for (Line source : AudioSystem.getMixer(info).getSourceLines()) {
							if (source instanceof DataLine sound && sound.isActive()) {
								System.out.printf("Playing at %.1f dB%n", ((FloatControl) sound.getControl(FloatControl.Type.MASTER_GAIN)).getValue());
							}
						}
					}
				}
				case "tp" -> teleport(Double.parseDouble(n[0]), Double.parseDouble(n[1]), Double.parseDouble(n[2]));
				case "look" -> look(Float.parseFloat(n[0]), Float.parseFloat(n[1]));
				case "lookat" -> lookAt(Integer.parseInt(n[0]) + 0.5, Integer.parseInt(n[1]) + 0.5, Integer.parseInt(n[2]) + 0.5);
				case "place" -> {
					BlockPos pos = place(rest.isEmpty() ? "prisanex:radio_block" : rest);
					System.out.println(pos == null ? "Nothing placed" : "Placed " + serverLevel().getBlockState(pos) + " at " + pos);
				}
				case "use" -> {
					if (client.screen != null) System.out.println("A screen is open: " + client.screen.getClass().getSimpleName());
					else use();
				}
				case "break" -> {
					BlockPos pos = breakBlock();
					System.out.println(pos == null ? "Nothing to break" : "Broke the block at " + pos);
				}
				case "screen" -> System.out.print(screenText());
				case "click" -> click(Integer.parseInt(n[0]), Integer.parseInt(n[1]));
				case "type" -> type(rest);
				case "clear" -> clear();
				case "esc" -> screen().keyPressed(Screen.KEY_ESCAPE);
				case "console" -> console(rest);
				case "reload" -> serverLevel().reloadBlockEntities();
				case "addplayer" -> addPlayer(n[0], Double.parseDouble(n[1]), Double.parseDouble(n[2]), Double.parseDouble(n[3]));
				case "inbox" -> {
					var connection = server.getPlayerList().getPlayerByName(rest).connection;
					System.out.println("Payloads: " + connection.received + "\nChat: " + connection.chat);
				}
				case "tick" -> tick(Integer.parseInt(rest));
				case "wait" -> waitSeconds(Double.parseDouble(rest));
				case "quit" -> {
					return false;
				}
				default -> {
					if (line.startsWith("/")) chat(line.trim());
					else System.out.println("Unknown input; type help");
				}
			}
		} catch (RuntimeException e) {
			System.out.println("Error: " + e);
		}
		return true;
	}

	public static void main(String[] args) throws Exception {
		FabricGame game = start();
		System.out.println("World ready. Type help for commands.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && game.command(line); ) {
		}
		System.exit(0);
	}
}
