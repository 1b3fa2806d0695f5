/*
 * Drives pause, resume and stop through the screen, and checks that Stop drops a link still being
 * extracted. It also calls the manager directly to check volume clamping and shutdown, reaching
 * its audio line by reflection.
 */
package com.prisanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prisanex.audio.AudioPlayer;
import com.prisanex.client.RadioMusicManager;

import java.lang.reflect.Field;

import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;

import org.junit.jupiter.api.Test;

class PlaybackControlTest extends GameTest {
    /** Pause, Play while paused resumes, Stop. */
    @Test
    void pausesResumesAndStops() throws Exception {
        RadioMusicManager manager = RadioMusicManager.getInstance();
        int from = chat().size();
        openRadioWith(web("youtube.com/t1.wav"));
        click("Play");
        int at = awaitChat(from, "§aNow playing");
        await("playback", manager::isPlaying);
        // Play closes the screen, so use reopens it before each further click.
        game.run("use");
        click("Pause");
        at = awaitChat(at, "§7Music paused");
        assertTrue(manager.isPaused());
        assertTrue(game.run("screen").contains("\"§ePaused\""));
        click("Play");
        // The manager's resumed line comes before the screen's acknowledgment because the Play
        // handler calls resumeMusic before sending it.
        at = awaitChat(at, "§aMusic resumed");
        at = awaitChat(at, "§aResuming playback...");
        assertFalse(manager.isPaused());
        game.run("use");
        click("Stop");
        awaitChat(at, "§7Music stopped");
        assertFalse(manager.isPlaying() || manager.isPaused());
    }

    /** Stop while a link is still being extracted: the extraction that ends later plays nothing. */
    @Test
    void stopDropsAPendingExtraction() throws Exception {
        String url = web("youtube.com/t2.wav");
        int from = chat().size();
        int logFrom = log().length();
        openRadioWith(url);
        click("Play");
        game.run("use");
        click("Stop");
        // logFrom limits the search to output written after this test began.
        await("the extraction", () -> log().indexOf("Extracted stream URL: " + url, logFrom) >= 0);
        // Leaves time for a late start to show up before asserting that no Now playing line
        // appeared.
        Thread.sleep(500);
        assertFalse(chat().subList(from, chat().size()).stream().anyMatch(line -> line.contains("Now playing")));
        assertFalse(RadioMusicManager.getInstance().isPlaying());
    }

    /** setVolume clamps to 0..1 before the player (whose gain would refuse more); shutdown stops and ends the worker. */
    @Test
    void clampsTheVolumeAndShutsDown() throws Exception {
        RadioMusicManager manager = RadioMusicManager.getInstance();
        int from = chat().size();
        manager.playMusic(web("youtube.com/t1.wav"));
        int at = awaitChat(from, "§aNow playing");
        // Reflection reads the manager's audioPlayer and then that player's currentLine to reach
        // the gain control that setVolume sets.
        FloatControl gain = (FloatControl) ((DataLine) field(field(manager, "audioPlayer"), "currentLine")).getControl(FloatControl.Type.MASTER_GAIN);
        manager.setVolume(1.5f);
        // An input of 1.5 must land on the gain maximum, and -0.2 on the minimum.
        assertEquals(gain.getMaximum(), gain.getValue(), 0.01);
        manager.setVolume(-0.2f);
        assertEquals(gain.getMinimum(), gain.getValue(), 0.01);

        // The manager's worker is found among live threads by its name, so that its end can be
        // checked after shutdown.
        Thread worker = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("RadioMusicManager")).findFirst().orElse(null);
        assertNotNull(worker);
        try {
            manager.shutdown();
            awaitChat(at, "§7Music stopped");
            worker.join(5000);
            assertFalse(worker.isAlive());
            assertFalse(manager.isPlaying());
        } finally {
            // Clears the static instance field so the shut-down manager is not left there for
            // later tests.
            Field instance = RadioMusicManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared by that exact class, so the owner's type
        // picks which class to ask.
        Field field = (owner instanceof AudioPlayer ? AudioPlayer.class : RadioMusicManager.class).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
