// Stand-in for the Minecraft client with Forge: loads the mod named in META-INF/mods.toml as Forge does, makes a tiny world with one
// player and reads player input lines from stdin (help lists them). Start it once per JVM.
package stubhost;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ForgeGame {
    public static final BlockPos IN_FRONT = new BlockPos(0, 64, 1);
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final String HELP = String.join("\n",
            "help                this list",
            "place [ID] [X Y Z]  place a block item (default: the first one registered) at X Y Z (default: in front of you, 0 64 1)",
            "use [X Y Z]         right-click the block at X Y Z (default: in front of you)",
            "click X Y           left-click the open screen at X Y (screen coordinates, 427x240)",
            "type TEXT           type TEXT into the focused box (click the box first)",
            "selectall           press Ctrl+A in the focused box (what you type next replaces the selection)",
            "backspace [N]       press Backspace N times",
            "escape              press Escape (closes the screen)",
            "screen              print the open screen: widgets with their labels and positions, and the text drawn",
            "wait S              wait S seconds (decimals allowed)",
            "quit                leave the game");

    public final Minecraft minecraft = Minecraft.m_91087_();
    public final Level clientLevel = new Level(true);
    public final Level serverLevel = new Level(false);
    public final LocalPlayer player = new LocalPlayer();
    private final Player serverPlayer = new Player();
    private final Map<ResourceKey<CreativeModeTab>, List<Item>> creativeTabs = new LinkedHashMap<>();
    private int mouseX;
    private int mouseY;
    private boolean running = true;

    private ForgeGame() {
    }

    /** Sets the game folder, loads the mods on the class path and puts the player in the world. */
    public static ForgeGame start(Path gameDir) throws Exception {
        FMLPaths.GAMEDIR.set(gameDir);
        ForgeGame game = new ForgeGame();
        game.loadMods();
        game.minecraft.f_91074_ = game.player;
        return game;
    }

    public static void main(String[] args) throws Exception {
        String dir = System.getProperty("stubhost.gamedir");
        Path gameDir = dir == null ? Path.of("") : Files.createDirectories(Path.of(dir));
        ForgeGame game = start(gameDir);
        System.out.println("Game folder " + gameDir.toAbsolutePath() + ". You stand at 0 64 0 facing 0 64 1. Type help for commands.");
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (game.running && (line = in.readLine()) != null) {
            if (echo) {
                System.out.println("> " + line);
            }
            try {
                String out = game.run(line);
                if (!out.isEmpty()) {
                    System.out.println(out);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.exit(0);
    }

    public List<Item> creativeTab(ResourceKey<CreativeModeTab> tab) {
        return creativeTabs.getOrDefault(tab, List.of());
    }

    private void loadMods() throws Exception {
        ClassLoader loader = ForgeGame.class.getClassLoader();
        List<IEventBus> modBuses = new ArrayList<>();
        // Mod ids are read with a regular expression over each mods.toml, not with a TOML parser
        // as in Forge, so only a double-quoted modId at the start of its own line is seen.
        for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            List<Class<?>> classes = scan(toml, loader);
            Matcher id = MOD_ID.matcher(text);
            while (id.find()) {
                String modId = id.group(1);
                IEventBus modBus = new EventBus();
                modBuses.add(modBus);
                Language.getInstance().load(loader, modId);
                for (Class<?> type : classes) {
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) {
                        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
                        try {
                            type.getDeclaredConstructor().newInstance();
                        } finally {
                            FMLJavaModLoadingContext.set(null);
                        }
                        System.out.println("Loaded mod " + modId + " (" + type.getName() + ")");
                    }
                }
                for (Class<?> type : classes) {
                    Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
                    if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId)) && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                        (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                    }
                }
            }
        }
        // Only the block and item registries get a RegisterEvent, blocks first; Forge fires one
        // for every registry.
        for (IForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS)) {
            for (IEventBus bus : modBuses) {
                bus.post(new RegisterEvent(registry));
            }
            System.out.println("Registry " + registry.getRegistryName() + ": " + registry.getKeys());
        }
        // This is the only setup event posted; Forge also posts FMLCommonSetupEvent before it.
        for (IEventBus bus : modBuses) {
            bus.post(new FMLClientSetupEvent());
        }
        // Only this one creative tab is built, and the same event object goes to every mod bus;
        // Forge posts the event once for each tab.
        BuildCreativeModeTabContentsEvent tab = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256869_);
        for (IEventBus bus : modBuses) {
            bus.post(tab);
        }
        creativeTabs.put(tab.getTabKey(), tab.getEntries());
        System.out.println("Creative tab " + tab.getTabKey().m_135782_() + ": " + tab.getEntries().stream()
                .map(item -> ForgeRegistries.ITEMS.getKey(item) + " (" + Component.m_237115_(item.m_5524_()).getString() + ")")
                .collect(Collectors.joining(", ")));
    }

    /** Every class in the class-path root (folder or jar) that holds the mods.toml. */
    private static List<Class<?>> scan(URL toml, ClassLoader loader) throws Exception {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) toml.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                jar.stream().map(JarEntry::getName).forEach(names::add);
            }
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(file -> root.relativize(file).toString().replace(File.separatorChar, '/')).forEach(names::add);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".class") && !name.endsWith("module-info.class")) {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
            }
        }
        return classes;
    }

    /** Runs one input line and returns what the game answers (chat arrives on its own, as "[CHAT] ..."). */
    public String run(String line) throws Exception {
        String[] words = line.strip().split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "":
                return "";
            case "help":
                return HELP;
            case "place":
                return place(arg.isEmpty() ? new String[0] : arg.split("\\s+"));
            case "use":
                return use(arg.isEmpty() ? IN_FRONT : pos(arg.split("\\s+"), 0));
            case "wait":
                Thread.sleep((long) (Double.parseDouble(arg) * 1000));
                return "";
            case "quit":
                running = false;
                return "Bye";
            default:
        }
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            return words[0].matches("click|type|selectall|backspace|escape|screen") ? "No screen is open" : "Unknown command " + words[0] + " (help lists them)";
        }
        frame(screen);
        switch (words[0]) {
            case "click":
                String[] xy = arg.split("\\s+");
                mouseX = Integer.parseInt(xy[0]);
                mouseY = Integer.parseInt(xy[1]);
                boolean taken = screen.m_6375_(mouseX, mouseY, 0);
                return taken ? "Clicked " + describe(screen.m_7222_()) : "Clicked " + mouseX + " " + mouseY + ": nothing there";
            case "type":
                for (char c : arg.toCharArray()) {
                    if (!screen.m_5534_(c, 0)) {
                        return "Nothing focused takes text";
                    }
                }
                return "";
            case "selectall":
                return screen.m_7933_(EditBox.KEY_A, 0, EditBox.MOD_CONTROL) ? "" : "Nothing focused takes keys";
            case "backspace":
                for (int i = arg.isEmpty() ? 1 : Integer.parseInt(arg); i > 0; i--) {
                    if (!screen.m_7933_(EditBox.KEY_BACKSPACE, 0, 0)) {
                        return "Nothing focused takes keys";
                    }
                }
                return "";
            case "escape":
                screen.m_7933_(Screen.KEY_ESCAPE, 0, 0);
                return minecraft.f_91080_ == null ? "Screen closed" : "";
            case "screen":
                return screenText();
            default:
                return "Unknown command " + words[0] + " (help lists them)";
        }
    }

    /** One frame of the open screen, as the game renders it before handling input; returns what it drew. */
    public GuiGraphics frame(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    /** The open screen: its widgets (class, position, size, label, state) and the text one frame draws. */
    public String screenText() {
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            return "No screen is open";
        }
        StringBuilder out = new StringBuilder("Screen " + screen.getClass().getSimpleName() + " \"" + screen.m_96636_().getString() + "\""
                + " " + screen.f_96543_ + "x" + screen.f_96544_);
        for (AbstractWidget widget : screen.m_6702_()) {
            out.append("\n  ").append(describe(widget));
        }
        for (GuiGraphics.Text text : frame(screen).drawn()) {
            out.append("\n  text ").append(text.x()).append(',').append(text.y()).append(" \"").append(text.text()).append('"');
        }
        return out.toString();
    }

    private static String describe(AbstractWidget widget) {
        String label = widget instanceof EditBox box ? box.m_94155_() : widget.m_6035_().getString();
        return widget.getClass().getSimpleName() + " \"" + label + "\" at " + widget.m_252754_() + "," + widget.m_252907_() + " size "
                + widget.m_5711_() + "x" + widget.m_93694_() + (widget.f_93624_ ? "" : " (hidden)") + (widget.m_93696_() ? " (focused)" : "");
    }

    private String place(String[] args) {
        String id = args.length % 3 == 1 ? args[0] : ForgeRegistries.ITEMS.getKeys().stream()
                .filter(key -> ForgeRegistries.ITEMS.getValue(key) instanceof BlockItem).map(Object::toString).findFirst().orElse("?");
        BlockPos pos = args.length >= 3 ? pos(args, args.length - 3) : IN_FRONT;
        if (!(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)) instanceof BlockItem item)) {
            return "No block item " + id;
        }
        BlockState state = item.m_40614_().m_49966_();
        serverLevel.m_7731_(pos, state, 3);
        clientLevel.m_7731_(pos, state, 3);
        return "Placed " + id + " at " + pos;
    }

    /** Right-click: the block's use runs on the client, then on the server, as the use packet makes it. */
    private String use(BlockPos pos) {
        if (minecraft.f_91080_ != null) {
            return "A screen is open: " + minecraft.f_91080_.getClass().getSimpleName();
        }
        BlockState state = clientLevel.m_8055_(pos);
        if (state == null) {
            return "There is no block at " + pos;
        }
        Block block = state.m_60734_();
        BlockHitResult hit = new BlockHitResult(pos);
        // Both sides run here at once on the calling thread, client first; in the game the
        // server's call runs on the server thread only after the use packet arrives.
        InteractionResult client = block.m_6227_(state, clientLevel, pos, player, InteractionHand.MAIN_HAND, hit);
        BlockState serverState = serverLevel.m_8055_(pos);
        InteractionResult server = serverState.m_60734_().m_6227_(serverState, serverLevel, pos, serverPlayer, InteractionHand.MAIN_HAND, hit);
        Screen screen = minecraft.f_91080_;
        return "Used " + ForgeRegistries.BLOCKS.getKey(block) + " at " + pos + ": client " + client + ", server " + server
                + (screen == null ? "" : "; screen " + screen.getClass().getSimpleName() + " is open");
    }

    private static BlockPos pos(String[] args, int from) {
        return new BlockPos(Integer.parseInt(args[from]), Integer.parseInt(args[from + 1]), Integer.parseInt(args[from + 2]));
    }
}
