package com.prisanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prisanex.client.RadioMusicManager;
import com.prisanex.client.RadioScreen;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class RadioScreenTest extends GameTest {
    /** Right-clicking a placed radio opens the YouTube screen (client side only), labelled from the lang file. */
    @Test
    void rightClickOpensTheYouTubeScreen() throws Exception {
        assertEquals("Placed prisanex:radio at 5 64 5", game.run("place prisanex:radio 5 64 5"));
        assertEquals("Used prisanex:radio at 5 64 5: client SUCCESS, server CONSUME; screen RadioScreen is open", game.run("use 5 64 5"));
        assertInstanceOf(RadioScreen.class, Minecraft.m_91087_().f_91080_);
        String screen = game.run("screen");
        for (String shown : new String[] {"Screen RadioScreen \"YouTube Radio\"", "text 113,65 \"YouTube URL\"", "Button \"Play\" at 113,120",
                "Button \"Shuffle\" at 183,120 size 60x20 (hidden)", "Button \"Pause\" at 253,120", "Button \"Stop\" at 323,120"}) {
            assertTrue(screen.contains(shown), screen);
        }
    }

    /** A video's stream URL comes from yt-dlp, FFmpeg streams it, chat says "Now playing" and it plays to its end. */
    @Test
    void playsAVideo() throws Exception {
        String url = web("youtube.com/t1.wav");
        int from = chat().size();
        openRadioWith(url);
        click("Play");
        assertNull(Minecraft.m_91087_().f_91080_);
        int at = awaitChat(from, "§7Loading audio...");
        at = awaitChat(at, "Extracting audio from YouTube...");
        at = awaitChat(at, "Streaming audio...");
        awaitChat(at, "§aNow playing: " + url);
        assertTrue(log().contains("FFmpeg streaming pipeline established"));
        RadioMusicManager manager = RadioMusicManager.getInstance();
        await("playback", manager::isPlaying);
        await("the end of the track", () -> !manager.isPlaying());
    }

    /** A link whose yt-dlp output is more than a pipe holds (60 long stream URLs) still plays its first. */
    @Test
    void playsTheFirstOfManyStreamUrls() throws Exception {
        String url = web("youtube.com/playlist.rss");
        int from = chat().size();
        openRadioWith(url);
        click("Play");
        awaitChat(from, "§aNow playing: " + url);
        assertTrue(log().contains("Extracted stream URL: " + web("youtube.com/t1.wav?0-")));
    }

    /** A page whose stream URL is not YouTube's gives no stream URL: the WAV download plays instead, and not a newer
     *  download left from before. */
    @Test
    void fallsBackToTheWavDownload() throws Exception {
        String url = web("youtube.com/page.html");
        File leftover = new File(System.getProperty("java.io.tmpdir"), "prisanex_audio_left.wav");
        Files.writeString(leftover.toPath(), "RIFF from an earlier download");
        try {
            int from = chat().size();
            openRadioWith(url);
            click("Play");
            int at = awaitChat(from, "Extracting audio from YouTube...");
            int loading = awaitChat(at, "§7Loading audio...");
            awaitChat(loading, "§aNow playing: " + url);
            assertFalse(chat().subList(at, loading).stream().anyMatch(line -> line.contains("Streaming")));
            assertTrue(log().contains("Stream URL extraction failed, falling back to download..."));
        } finally {
            leftover.delete();
        }
    }

    @Test
    void anEmptyUrlIsRefused() throws Exception {
        int from = chat().size();
        openRadioWith("");
        click("Play");
        awaitChat(from, "§cError: Please enter a valid YouTube URL");
        assertEquals("", RadioMusicManager.getInstance().getCurrentUrl());
    }
}
