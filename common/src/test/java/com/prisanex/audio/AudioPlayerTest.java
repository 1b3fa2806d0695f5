package com.prisanex.audio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AudioPlayerTest {
    static File writeWav(Path dir, double seconds) throws Exception {
        AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
        byte[] pcm = new byte[(int) (44100 * seconds) * 2];
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        File file = dir.resolve("tone.wav").toFile();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2), AudioFileFormat.Type.WAVE, file);
        return file;
    }

    @Test
    void playsAWavFileToItsEndAndReportsCompletion(@TempDir Path dir) throws Exception {
        AudioPlayer player = new AudioPlayer();
        CountDownLatch done = new CountDownLatch(1);
        player.setCompletionListener(done::countDown);

        assertTrue(player.play(writeWav(dir, 0.5).getPath()));
        assertTrue(player.isPlaying(), "playing as soon as play() returns");
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(player.isPlaying());
    }
}
