/*
 * Plays a URL through the radio screen, then checks that the line's master gain follows the
 * player's distance from the radio.
 */
package com.prisanex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.prisanex.block.RadioBlockEntity;

import javax.sound.sampled.FloatControl;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class PositionalAudioTest extends GameTest {
    @Test
    void volumeFollowsTheDistanceToTheRadio() throws Exception {
        BlockPos pos = placeRadio(800, 100, 0, 1);
        RadioBlockEntity radio = clientRadio(pos);
        game.use();
        click(BOX);
        game.type(URL);
        click(PLAY);
        FloatControl gain = (FloatControl) awaitSound(radio).getControl(FloatControl.Type.MASTER_GAIN);
        click(CLOSE);
        float min = gain.getMinimum(), max = gain.getMaximum();

        // Full at 4 blocks or less, 1 - ((d - 4) / 28)^2 between, silent from 32 blocks.
        double[][] cases = {{3, 1}, {18, 0.75}, {25, 1 - 0.75 * 0.75}, {32, 0}, {40, 0}};
        // Each case is {distance, share of the gain range}. At 18 blocks, (18 - 4) / 28 is 0.5, so
        // the share is 1 - 0.25 = 0.75.
        for (double[] c : cases) {
            game.teleport(800.5, 64.5, 100.5 + c[0]);
            game.tick(1);
            // The share maps linearly onto the control's own minimum to maximum, within 0.01.
            assertEquals(min + (max - min) * c[1], gain.getValue(), 0.01, "at " + c[0] + " blocks");
        }
        radio.stopAudio();
    }
}
