/*
 * Base class for the in-game tests. The first test to run starts one game with a placed radio and
 * an error log that captures everything from then on; later tests share that game, and each test
 * ends by stopping music and closing any screen. Helpers build a local web root of generated WAV
 * tracks and RSS lists on first use. Others wait up to 30 s for chat lines or conditions, and
 * drive the radio screen by clicking widgets at their centres.
 */
package com.prisanex;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.prisanex.client.RadioMusicManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import stubhost.ForgeGame;
import stubweb.WebServer;

/** One stand-in game and one stand-in web per test JVM; the log (stderr) is kept from the start. */
abstract class GameTest {
    /**
     * Copy of everything written to stderr since the game started. Tests remember its length to
     * search only output that came later.
     */
    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    /**
     * LoadTest compares this thread name with the one in the tool-check log line to show that the
     * check ran on a different thread.
     */
    static String loadingThread;
    static Path gameDir;
    static ForgeGame game;
    private static WebServer web;

    @BeforeEach
    void startGame() throws Exception {
        // The class lock and the null check start the game once even if tests run in parallel.
        // Later tests reuse it, along with its chat and log.
        synchronized (GameTest.class) {
            if (game == null) {
                PrintStream err = System.err;
                // Stderr is teed: each byte still reaches the console and is also appended to LOG,
                // and autoflush pushes each line through at once.
                System.setErr(new PrintStream(new OutputStream() {
                    @Override
                    public void write(int b) {
                        err.write(b);
                        LOG.write(b);
                    }

                    @Override
                    public void write(byte[] b, int off, int len) {
                        err.write(b, off, len);
                        LOG.write(b, off, len);
                    }
                }, true));
                loadingThread = Thread.currentThread().getName();
                gameDir = Files.createTempDirectory("prisanex-game");
                game = ForgeGame.start(gameDir);
                // Places a radio so that a later use opens its screen, which openRadioWith relies
                // on.
                game.run("place");
            }
        }
        // Set before every test, not only the first, so code that reads the game directory sees
        // the shared temporary one.
        FMLPaths.GAMEDIR.set(gameDir);
    }

    @AfterEach
    void stopMusic() {
        // Stops any track a test left playing and clears the screen, so the next test starts with
        // no music and no screen open.
        RadioMusicManager.getInstance().stopMusic();
        Minecraft.m_91087_().m_91152_(null);
    }

    static String log() {
        return LOG.toString(StandardCharsets.UTF_8);
    }

    /** URL of a file on the stand-in web's plain-HTTP side: tracks t1..t3 (1 s), short.wav (0.3 s), a page whose audio lives
     *  outside youtube.com (last modified in 2015), list.rss (t1, a missing track, short.wav), three.rss (t1, t2, t3) and
     *  playlist.rss (60 links to t1 with 2000-character queries). */
    static synchronized String web(String path) throws Exception {
        if (web == null) {
            Path root = Files.createTempDirectory("prisanex-web");
            Files.createDirectories(root.resolve("youtube.com"));
            Files.createDirectories(root.resolve("media"));
            web = WebServer.start(root, 0, 0);
            // Base prefix for the RSS links, so list items point back at this same server.
            String base = "http://127.0.0.1:" + web.httpPort() + "/";
            for (String track : List.of("t1", "t2", "t3")) {
                writeWav(root.resolve("youtube.com/" + track + ".wav"), 1.0);
            }
            writeWav(root.resolve("youtube.com/short.wav"), 0.3);
            writeWav(root.resolve("media/page.wav"), 0.3);
            Files.setLastModifiedTime(root.resolve("media/page.wav"), FileTime.from(Instant.parse("2015-01-01T00:00:00Z")));
            Files.writeString(root.resolve("youtube.com/page.html"), "<html><body><audio src=\"/media/page.wav\"></audio></body></html>");
            Files.writeString(root.resolve("youtube.com/list.rss"), rss(base, "t1", "missing", "short"));
            Files.writeString(root.resolve("youtube.com/three.rss"), rss(base, "t1", "t2", "t3"));
            String[] longUrls = new String[60];
            // Once rss appends .wav, each entry becomes a link such as
            // base/youtube.com/t1.wav?0-xxxx…-t1.wav. All 60 point at t1 and differ only by index;
            // the test checks that index 0 plays.
            Arrays.setAll(longUrls, i -> "t1.wav?" + i + "-" + "x".repeat(2000) + "-t1");
            Files.writeString(root.resolve("youtube.com/playlist.rss"), rss(base, longUrls));
        }
        return "http://127.0.0.1:" + web.httpPort() + "/" + path;
    }

    private static String rss(String base, String... tracks) {
        StringBuilder items = new StringBuilder();
        for (String track : tracks) {
            // One item per name. The name missing gives a link to youtube.com/missing.wav, a file
            // that is never written, so that track fails.
            items.append("<item><title>").append(track).append("</title><link>").append(base).append("youtube.com/").append(track)
                    .append(".wav</link></item>");
        }
        return "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>List</title><link>" + base + "</link>" + items + "</channel></rss>";
    }

    private static void writeWav(Path file, double seconds) throws Exception {
        // Mono 16-bit audio at 44100 Hz: 1.0 s gives 44100 samples and 88200 bytes.
        byte[] pcm = new byte[(int) (44100 * seconds) * 2];
        for (int i = 0; i < pcm.length / 2; i++) {
            // A 440 Hz sine at amplitude 8000, well inside the 16-bit range.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
            // Low byte first, matching the little-endian format declared below.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
        // The frame count equals the sample count because each mono frame is two bytes.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2), AudioFileFormat.Type.WAVE, file.toFile());
    }

    static List<String> chat() {
        // Returns the player's live chat list, so an index taken before an action marks where that
        // action's lines start.
        return game.player.chat;
    }

    /** Waits (bounded) for a chat line at or after index from that contains text; returns the index after it. */
    static int awaitChat(int from, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            List<String> chat = chat();
            for (int i = from; i < chat.size(); i++) {
                if (chat.get(i).contains(text)) {
                    // Returning the index after the match lets calls chain, so each later line
                    // must come after the earlier one. A match at 4 makes the next search start at
                    // 5.
                    return i + 1;
                }
            }
            Thread.sleep(20);
        }
        // fail throws, and its generic return type lets it stand as the int result. The message
        // lists the lines seen since from.
        return fail("No chat line with \"" + text + "\" in " + chat().subList(from, chat().size()));
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        // The condition is checked before the deadline, so one that already holds returns without
        // sleeping.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Clicks the middle of the open screen's widget with that label (a hidden one takes no click). */
    static String click(String label) throws Exception {
        // Searches the open screen's widgets. The text box is matched by the label box, and every
        // other widget by its message text.
        for (AbstractWidget w : Minecraft.m_91087_().f_91080_.m_6702_()) {
            String text = w instanceof EditBox box ? "box" : w.m_6035_().getString();
            if (text.equals(label)) {
                // Clicks the widget's centre: Play at 113,120 with size 60x20 gets click 143 130.
                // Hidden widgets are not skipped here; the game answers with what, if anything,
                // took the click.
                return game.run("click " + (w.m_252754_() + w.m_5711_() / 2) + " " + (w.m_252907_() + w.m_93694_() / 2));
            }
        }
        return fail("No widget " + label);
    }

    /** Right-clicks the radio and puts url in its box, as a player does. */
    static void openRadioWith(String url) throws Exception {
        // Needs the radio placed in startGame; the assertion fails if use did not open the screen.
        assertTrue(game.run("use").contains("screen RadioScreen is open"));
        click("box");
        game.run("selectall");
        // selectall followed by type replaces the default URL. For an empty URL, backspace deletes
        // the selection and leaves the box empty.
        game.run(url.isEmpty() ? "backspace" : "type " + url);
    }
}
