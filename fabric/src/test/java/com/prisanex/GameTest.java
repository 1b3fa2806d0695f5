package com.prisanex;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prisanex.audio.AudioPlayer;
import com.prisanex.block.RadioBlockEntity;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeAll;

import stubhost.FabricGame;
import stubweb.WebServer;

/** One game and one web stand-in for all test classes; each test works in its own part of the world. */
abstract class GameTest {
    static final String URL = "https://cdn.discordapp.com/attachments/1/2/song.wav";
    static FabricGame game;

    @BeforeAll
    static void startGame() throws Exception {
        if (game != null) return;
        Path root = Files.createTempDirectory("web"), file = root.resolve("cdn.discordapp.com/attachments/1/2/song.wav");
        Files.createDirectories(file.getParent());
        // Ten minutes: the sound-card stand-in plays much faster than real time.
        byte[] pcm = new byte[8000 * 2 * 600];
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(8000, 16, 1, true, false), pcm.length / 2),
                AudioFileFormat.Type.WAVE, file.toFile());
        // Port 443 may be held a while by another module's tests.
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(250)) {
            try {
                WebServer.start(root, 443, 0);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
        game = FabricGame.start();
    }

    /** Places a radio at (x, 64, z) from the player standing two blocks off in (dx, dz), and leaves the player there looking at it. */
    static BlockPos placeRadio(int x, int z, int dx, int dz) {
        game.teleport(x + 0.5 + 2 * dx, 64, z + 0.5 + 2 * dz);
        game.lookAt(x + 0.5, 63.5, z + 0.5);
        BlockPos pos = game.place("prisanex:radio_block");
        assertNotNull(pos);
        game.lookAt(x + 0.5, 64.25, z + 0.5);
        return pos;
    }

    static RadioBlockEntity clientRadio(BlockPos pos) {
        return (RadioBlockEntity) game.clientLevel().getBlockEntity(pos);
    }

    static RadioBlockEntity serverRadio(BlockPos pos) {
        return (RadioBlockEntity) game.serverLevel().getBlockEntity(pos);
    }

    /** Waits (without ticking the game) until the condition holds, for at most 15 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) Thread.sleep(20);
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until the radio's sound runs (play() returns before the download and the line are ready) and returns it. */
    static DataLine awaitSound(RadioBlockEntity radio) throws Exception {
        Field field = AudioPlayer.class.getDeclaredField("currentLine");
        field.setAccessible(true);
        await(() -> {
            try {
                return field.get(radio.getAudioPlayer()) instanceof DataLine line && line.isActive();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        return (DataLine) field.get(radio.getAudioPlayer());
    }

    // Widget positions of RadioScreen in the 427x240 window: the URL box, Play, Stop, Cerrar.
    static final int[] BOX = {100, 100}, PLAY = {150, 140}, STOP = {250, 140}, CLOSE = {200, 170};

    static void click(int[] at) {
        game.click(at[0], at[1]);
    }
}
