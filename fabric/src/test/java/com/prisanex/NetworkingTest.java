/*
 * Exercises the radio packets between the server and players added to the test game. A PlayRadio
 * or StopRadio from a player is applied and relayed only when the sender is close enough, and the
 * client plays only Discord CDN URLs it receives. A playing radio resends PlayRadio every 20 ticks
 * to nearby players, and keeps doing so after its block entities are reloaded.
 */
package com.prisanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prisanex.block.RadioBlockEntity;
import com.prisanex.network.PlayRadioPayload;
import com.prisanex.network.StopRadioPayload;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class NetworkingTest extends GameTest {
    @Test
    void theServerRelaysPlayAndStopFromASenderWithin64Blocks() {
        BlockPos pos = placeRadio(400, 100, 0, 1);
        // Moves the game's own player far away, so only the two added players are near the radio.
        game.teleport(0.5, 64, 0.5);
        // Along z, 163 is 63 blocks from the radio at z 100 and 164 is 64 blocks, which the test
        // expects to be just out of range.
        ServerPlayer near = game.addPlayer("Near400", 400, 64, 163);
        ServerPlayer far = game.addPlayer("Far400", 400, 64, 164);

        far.connection.sendToServer(new PlayRadioPayload(pos, URL));
        game.tick(1);
        // The far player's request changes nothing: the URL stays empty and nobody is told.
        assertEquals("", serverRadio(pos).getAudioUrl());
        assertTrue(near.connection.received.isEmpty());

        near.connection.sendToServer(new PlayRadioPayload(pos, URL));
        game.tick(1);
        assertEquals(URL, serverRadio(pos).getAudioUrl());
        // The sender itself is among the players who get the relayed packet.
        assertEquals(List.of(new PlayRadioPayload(pos, URL)), near.connection.received);
        near.connection.sendToServer(new StopRadioPayload(pos));
        game.tick(1);
        assertEquals(List.of(new PlayRadioPayload(pos, URL), new StopRadioPayload(pos)), near.connection.received);
        assertTrue(far.connection.received.isEmpty());
    }

    @Test
    void theClientPlaysDiscordUrlsOnlyAndStopsOnStopRadio() throws Exception {
        BlockPos pos = placeRadio(500, 100, 0, 1);
        RadioBlockEntity radio = clientRadio(pos);
        ServerPlayNetworking.send(game.serverPlayer(), new PlayRadioPayload(pos, URL));
        game.tick(1);
        await(radio::isPlaying);
        assertEquals(URL, radio.getAudioPlayer().getCurrentUrl());

        ServerPlayNetworking.send(game.serverPlayer(), new StopRadioPayload(pos));
        game.tick(1);
        assertNull(radio.getAudioPlayer().getCurrentUrl());

        // A URL from any other host is ignored, so the radio keeps its previous URL and does not
        // start.
        ServerPlayNetworking.send(game.serverPlayer(), new PlayRadioPayload(pos, "https://example.com/song.wav"));
        game.tick(5);
        assertEquals(URL, radio.getAudioUrl());
        assertFalse(radio.getAudioPlayer().isPlaying());
    }

    @Test
    void aPlayingRadioResendsPlayEverySecondToPlayersWithin64Blocks() {
        BlockPos pos = placeRadio(700, 100, 0, 1);
        game.teleport(0.5, 64, 0.5);
        ServerPlayer inside = game.addPlayer("Inside700", 700, 64, 163.9);
        ServerPlayer outside = game.addPlayer("Outside700", 700, 64, 164);
        inside.connection.sendToServer(new PlayRadioPayload(pos, URL));
        game.tick(1);
        // Drops the relay of the first play, so the count below starts with the resends.
        inside.connection.received.clear();

        // No resend comes in the 18 ticks after the play tick. The 19th tick brings the first one,
        // 20 ticks after the play was handled.
        game.tick(18);
        assertTrue(inside.connection.received.isEmpty());
        game.tick(1);
        assertEquals(List.of(new PlayRadioPayload(pos, URL)), inside.connection.received);
        game.tick(20);
        assertEquals(2, inside.connection.received.size());
        assertTrue(outside.connection.received.isEmpty());
        // Saved with the world, the radio comes back from a reload still playing its URL.
        game.serverLevel().reloadBlockEntities();
        // The reloaded radio still resends its URL, so it kept both the URL and its playing state.
        game.tick(20);
        assertEquals(new PlayRadioPayload(pos, URL), inside.connection.received.get(2));
        inside.connection.sendToServer(new StopRadioPayload(pos));
        // Only one more packet arrives in these 40 ticks, so the resending ends once the stop is
        // handled.
        game.tick(40);
        assertEquals(4, inside.connection.received.size());
    }
}
