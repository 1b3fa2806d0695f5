/*
 * Checks playlist playback end to end: in-order play through a list that contains a missing track,
 * Shuffle offered only for playlist URLs, and the skip buttons at both ends of a three-track list.
 */
package com.prisanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prisanex.client.RadioMusicManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class PlaylistTest extends GameTest {
    /** The playlist loads in order and plays 1/N, advances when a track ends, skips a failing track, then finishes. */
    @Test
    void playsAPlaylistInOrder() throws Exception {
        // The list query is what these tests add to playlist URLs; list.rss holds t1, missing and
        // short in that order.
        String url = web("youtube.com/list.rss?list=PL1");
        int from = chat().size();
        int logFrom = log().length();
        openRadioWith(url);
        click("Play");
        int at = awaitChat(from, "§7Loading playlist...");
        at = awaitChat(at, "§aLoaded playlist: 3 tracks");
        at = awaitChat(at, "§aNow playing: Track 1/3");
        game.run("use");
        assertTrue(game.run("screen").contains("\"§bPlaylist: 1/3\""));
        at = awaitChat(at, "§7Playing track 2/3...");
        // Track 2 links to a file that was never written, so its extraction fails and playback
        // moves on to track 3.
        at = awaitChat(at, "§cError: Could not extract audio from YouTube URL");
        at = awaitChat(at, "§aNow playing: Track 3/3");
        awaitChat(at, "§7Playlist finished");
        String order = "";
        // Reads the play order from the log written since logFrom. Each match gives the index and
        // the file name, so the three tracks yield 1t1 2missing 3short.
        Matcher played = Pattern.compile("Playing track (\\d)/3: \\S+/youtube.com/(\\w+).wav").matcher(log().substring(logFrom));
        while (played.find()) {
            order += played.group(1) + played.group(2) + " ";
        }
        assertEquals("1t1 2missing 3short ", order);
    }

    /** Shuffle shows for a playlist URL only and plays the shuffled list; the manager refuses a video. */
    @Test
    void shufflesOnlyAPlaylist() throws Exception {
        String video = web("youtube.com/t1.wav");
        int from = chat().size();
        openRadioWith(video);
        // Without the list query, Shuffle is hidden and the click lands on nothing. Calling the
        // manager directly then checks the manager's own refusal message.
        assertTrue(click("Shuffle").endsWith("nothing there"));
        RadioMusicManager.getInstance().shuffleAndPlay(video);
        int at = awaitChat(from, "§cError: Not a playlist URL");

        // The screen stayed open because the click hit no button, so escape closes it before
        // reopening with a playlist.
        game.run("escape");
        openRadioWith(web("youtube.com/three.rss?list=PL3"));
        click("Shuffle");
        at = awaitChat(at, "§7Shuffling playlist...");
        at = awaitChat(at, "§aShuffled playlist: 3 tracks");
        awaitChat(at, "§aNow playing: Track 1/3");
    }

    /** The skip buttons move between tracks and say so at either end of the list. */
    @Test
    void skipsWithinTheList() throws Exception {
        int from = chat().size();
        openRadioWith(web("youtube.com/three.rss?list=PL3"));
        click("Play");
        int at = awaitChat(from, "§aNow playing: Track 1/3");
        // Play closed the screen. The skip handlers leave it open, so the clicks below chain
        // without reopening.
        game.run("use");
        click("◀◀");
        // At track 1 there is no earlier track, so the first skip back is refused.
        at = awaitChat(at, "§7No previous track available");
        click("▶▶");
        at = awaitChat(at, "§7Skipped to next track");
        at = awaitChat(at, "§aNow playing: Track 2/3");
        click("▶▶");
        at = awaitChat(at, "§aNow playing: Track 3/3");
        click("▶▶");
        at = awaitChat(at, "§7No next track available");
        click("◀◀");
        at = awaitChat(at, "§7Skipped to previous track");
        awaitChat(at, "§aNow playing: Track 2/3");
        // After the final skip back, the screen's counter must show the second of three.
        assertTrue(game.run("screen").contains("\"§bPlaylist: 2/3\""));
    }
}
