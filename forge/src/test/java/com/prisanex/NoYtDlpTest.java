/*
 * Runs the game in a child JVM fed commands on stdin, with a PATH that holds only an empty temp
 * directory. It checks that pressing Play reports yt-dlp as missing and prints install
 * instructions.
 */
package com.prisanex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NoYtDlpTest {
    /** The game from stdin, in a JVM whose PATH has no yt-dlp (nor python, ffmpeg): Play says yt-dlp is missing and how to install it. */
    @Test
    void playWithoutYtDlpSaysItIsMissing(@TempDir Path dir) throws Exception {
        // Uses the same java binary and classpath as the test JVM, with the game main class and
        // the temp directory as the game directory.
        ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dstubhost.gamedir=" + dir, "stubhost.ForgeGame");
        // Replacing PATH means no external program can be found by name.
        builder.environment().put("PATH", dir.toString());
        builder.redirectErrorStream(true);
        Process game = builder.start();
        // The clicks fall inside the layout RadioScreenTest checks: 150 90 lies in the URL box
        // (113,80, 200x20) and 140 130 lies in Play (113,120, 60x20).
        game.getOutputStream().write(String.join("\n", "place", "use", "click 150 90", "selectall",
                "type http://127.0.0.1:9/youtube.com/v.wav", "click 140 130", "quit", "").getBytes(StandardCharsets.UTF_8));
        game.getOutputStream().close();
        // Reads until end of stream, which comes when the child exits. Stderr is merged, so both
        // log lines and chat lines end up in out.
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(game.waitFor(60, TimeUnit.SECONDS));
        assertTrue(out.contains("[CHAT] §cError: yt-dlp is not installed!\n[CHAT] §7Install yt-dlp on Linux:"), out);
    }
}
