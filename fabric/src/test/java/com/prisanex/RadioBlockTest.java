/*
 * Covers the radio block itself: which way it faces when placed, and how its shape, rotation and
 * mirroring follow that facing. It also checks what happens to a playing radio when a player
 * breaks its block, or when the world removes it. Audio is started directly on the client block
 * entity and checked through its AudioPlayer.
 */
package com.prisanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prisanex.audio.AudioPlayer;
import com.prisanex.block.RadioBlock;
import com.prisanex.block.RadioBlockEntity;
import com.prisanex.network.StopRadioPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class RadioBlockTest extends GameTest {
    @Test
    void aPlacedRadioFacesThePlayersLookAndKeepsItHorizontal() {
        // Standing south of the spot looks north, and so on; the antenna box follows the commented shape mapping.
        int[][] sides = {{0, 1}, {0, -1}, {1, 0}, {-1, 0}};
        Direction[] facings = {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
        double[][] antennas = {{5, 7}, {10, 8}, {8, 10}, {7, 5}};
        // The radios are placed three blocks apart along x, so each placement has its own spot.
        for (int i = 0; i < 4; i++) {
            BlockPos pos = placeRadio(100 + 3 * i, 100, sides[i][0], sides[i][1]);
            BlockState state = game.serverLevel().getBlockState(pos);
            assertEquals(facings[i], state.getValue(RadioBlock.FACING));
            // The client must hold the same state as the server, facing included.
            assertEquals(state, game.clientLevel().getBlockState(pos));
            // The third box of the shape is the antenna, and its corner, in sixteenths of a block,
            // moves with the facing.
            AABB antenna = state.getShape(game.serverLevel(), pos).toAabbs().get(2);
            assertEquals(antennas[i][0] / 16, antenna.minX());
            assertEquals(antennas[i][1] / 16, antenna.minZ());
            // Rotating the state must turn its facing the same way that rotating the direction
            // does.
            for (Rotation rotation : Rotation.values()) {
                assertEquals(rotation.rotate(facings[i]), state.rotate(rotation).getValue(RadioBlock.FACING));
            }
        }
        BlockState north = PrisaNex.RADIO_BLOCK.defaultBlockState();
        assertEquals(Direction.NORTH, north.getValue(RadioBlock.FACING));
        // Mirroring left to right swaps north and south, while front to back keeps north but swaps
        // east and west.
        assertEquals(Direction.SOUTH, north.mirror(Mirror.LEFT_RIGHT).getValue(RadioBlock.FACING));
        assertEquals(Direction.NORTH, north.mirror(Mirror.FRONT_BACK).getValue(RadioBlock.FACING));
        assertEquals(Direction.WEST, north.setValue(RadioBlock.FACING, Direction.EAST).mirror(Mirror.FRONT_BACK).getValue(RadioBlock.FACING));
    }

    @Test
    void breakingARadioStopsItsAudioAndPauseAudioPausesIt() throws Exception {
        BlockPos pos = placeRadio(900, 100, 0, 1);
        RadioBlockEntity radio = clientRadio(pos);
        radio.setAudioUrl(URL);
        radio.playAudio();
        awaitSound(radio);
        // Pausing leaves the player paused rather than stopped, and the radio no longer counts as
        // playing.
        radio.pauseAudio();
        assertTrue(radio.getAudioPlayer().isPaused());
        assertFalse(radio.isPlaying());

        radio.playAudio();
        await(radio::isPlaying);
        // Kept before the break, because the block entity goes away with the block.
        AudioPlayer player = radio.getAudioPlayer();
        // This player stands 30 blocks east of the radio so that it receives the stop packet the
        // break sends.
        ServerPlayer near = game.addPlayer("Near900", 930, 64, 100);
        assertEquals(pos, game.breakBlock());
        // The last packet the nearby player received must be the stop for this radio.
        assertEquals(new StopRadioPayload(pos), near.connection.received.get(near.connection.received.size() - 1));
        assertFalse(player.isPlaying());
        assertNull(player.getCurrentUrl());
        assertSame(Blocks.AIR, game.serverLevel().getBlockState(pos).getBlock());
        assertSame(Blocks.AIR, game.clientLevel().getBlockState(pos).getBlock());
        // Both levels drop the block entity, and the client's copy is marked removed.
        assertTrue(radio.isRemoved() && game.clientLevel().getBlockEntity(pos) == null && game.serverLevel().getBlockEntity(pos) == null);
    }

    @Test
    void aRadioRemovedWithoutBeingBrokenGoesSilentOnTheClient() throws Exception {
        BlockPos pos = placeRadio(950, 100, 0, 1);
        RadioBlockEntity radio = clientRadio(pos);
        radio.setAudioUrl(URL);
        radio.playAudio();
        awaitSound(radio);
        // As an explosion does: the block goes, and no player breaks it.
        game.server.execute(() -> game.serverLevel().removeBlock(pos, false));
        game.tick(2);
        assertNull(game.clientLevel().getBlockEntity(pos));
        // The client's player ends up with no URL even though no player broke the block.
        assertNull(radio.getAudioPlayer().getCurrentUrl());
    }
}
