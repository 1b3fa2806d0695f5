/*
 * Checks AudioPlayer against two real sources: a short WAV tone written to a temporary folder, and
 * an HTTP server on the loopback interface that streams an AU file with no end. Both tests read
 * the private currentLine field through reflection to inspect the sound line the player holds. The
 * first test follows a track to its natural end and then into the next play. The second checks
 * that play returns while the stream is still arriving, and that stop closes the connection.
 */
package com.prisanex.audio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AudioPlayerTest {
    /**
     * Writes a mono 16-bit signed little-endian 440 Hz tone at amplitude 8000 to tone.wav in dir.
     * For 0.5 seconds that is 22050 frames, so 44100 bytes.
     */
    static File writeWav(Path dir, double seconds) throws Exception {
        AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
        byte[] pcm = new byte[(int) (44100 * seconds) * 2];
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
            // The low byte goes first, matching the little-endian format declared above.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        File file = dir.resolve("tone.wav").toFile();
        // The frame count is half the byte count, since each mono 16-bit frame takes two bytes.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2), AudioFileFormat.Type.WAVE, file);
        return file;
    }

    static DataLine line(AudioPlayer player) throws Exception {
        // The field is looked up by name, so renaming currentLine in AudioPlayer makes
        // getDeclaredField throw and breaks both tests.
        Field field = AudioPlayer.class.getDeclaredField("currentLine");
        field.setAccessible(true);
        return (DataLine) field.get(player);
    }

    @Test
    void playsAWavFileToItsEndAndReportsCompletion(@TempDir Path dir) throws Exception {
        AudioPlayer player = new AudioPlayer();
        CountDownLatch done = new CountDownLatch(1);
        // The listener runs once the track ends on its own, and that releases the latch awaited
        // below.
        player.setCompletionListener(done::countDown);

        String wav = writeWav(dir, 0.5).getPath();
        assertTrue(player.play(wav));
        assertTrue(player.isPlaying(), "playing as soon as play() returns");
        // Half a second of audio gets five seconds to finish before the test fails.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(player.isPlaying());

        // The next track releases the line of the one that ended by itself.
        DataLine ended = line(player);
        assertTrue(player.play(wav));
        assertFalse(ended.isOpen());
        player.stop();
    }

    @Test
    void playsAnEndlessHttpStreamAsItArrivesAndStopHangsUp() throws Exception {
        CountDownLatch hungUp = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A live radio: silence with no end, sent a little faster than it plays.
            InputStream live = new InputStream() {
                @Override
                public int read() {
                    return 0;
                }

                @Override
                public int read(byte[] b, int off, int len) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    Arrays.fill(b, off, off + len, (byte) 0);
                    return len;
                }
            };
            // A length of 0 makes the server send the body in chunks with no set length, which
            // suits a stream that never ends.
            exchange.sendResponseHeaders(200, 0);
            try {
                // With the frame count not specified, the AU writer keeps copying until a write
                // fails. That happens when the player drops the connection, and the failure
                // releases hungUp.
                AudioSystem.write(new AudioInputStream(live, new AudioFormat(44100, 16, 1, true, true), AudioSystem.NOT_SPECIFIED),
                        AudioFileFormat.Type.AU, exchange.getResponseBody());
            } catch (IOException e) {
                hungUp.countDown();
            }
        });
        server.start();
        try {
            AudioPlayer player = new AudioPlayer();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/live.au";
            // Fails if play blocks for 10 seconds, as it would if it waited for the endless stream
            // to finish.
            assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> player.play(url)));
            long deadline = System.currentTimeMillis() + 10000;
            // Polls every 20 ms until the line starts sounding or 10 seconds pass.
            while (!line(player).isActive() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertTrue(line(player).isActive());
            player.stop();
            // Stop must close the connection so that the server's next write fails within 10
            // seconds.
            assertTrue(hungUp.await(10, TimeUnit.SECONDS));
        } finally {
            // Stops the server with no delay, even when an assertion failed.
            server.stop(0);
        }
    }
}
