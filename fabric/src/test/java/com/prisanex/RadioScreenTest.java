/*
 * Drives RadioScreen through clicks and typing at the widget positions set in GameTest. It checks
 * when right-clicking opens the screen and that Cerrar closes it. It also checks how Play handles
 * an empty URL, a non-Discord URL and a Discord URL, including what the server and a nearby player
 * receive.
 */
package com.prisanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prisanex.block.RadioBlockEntity;
import com.prisanex.client.RadioScreen;
import com.prisanex.network.PlayRadioPayload;
import com.prisanex.network.StopRadioPayload;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class RadioScreenTest extends GameTest {
    @Test
    void rightClickOpensTheScreenOnThePressOnlyAndCerrarGoesBack() {
        BlockPos pos = placeRadio(200, 100, 0, 1);
        // Holding use while looking away, then turning to the radio, must not open the screen,
        // because only a fresh press does.
        game.look(0, -90);
        game.holdUse(true);
        game.tick(1);
        game.lookAt(200.5, 64.25, 100.5);
        game.tick(5);
        assertNull(game.client.screen);
        game.holdUse(false);
        game.tick(1);
        game.use();
        Screen screen = game.client.screen;
        assertInstanceOf(RadioScreen.class, screen);
        // Further ticks neither close the screen nor replace it.
        game.tick(5);
        assertSame(screen, game.client.screen);
        click(CLOSE);
        game.tick(5);
        assertNull(game.client.screen);

        // Aims at the ground two blocks south, off the radio, where use opens nothing.
        game.lookAt(200.5, 63.5, 102.5);
        game.use();
        assertNull(game.client.screen);
    }

    @Test
    void thePlayButtonSendsADiscordUrlAndPlaysItAndStopStops() throws Exception {
        BlockPos pos = placeRadio(300, 100, 0, 1);
        ServerPlayer listener = game.addPlayer("Listener300", 310, 64, 100);
        RadioBlockEntity radio = clientRadio(pos);
        game.use();
        click(BOX);
        int chat = game.client.chat.size();
        click(PLAY);
        // An empty box only logs to the console, so the chat gains no line.
        assertEquals(chat, game.client.chat.size());

        click(BOX);
        game.type("https://example.com/song.wav");
        click(PLAY);
        game.tick(2);
        assertEquals(List.of("§c[RadioCraft] Error: Solo se permiten URLs de Discord CDN", "§e[RadioCraft] Ejemplo: https://cdn.discordapp.com/attachments/..."),
                game.client.chat.subList(chat, game.client.chat.size()));
        assertTrue(listener.connection.received.isEmpty());
        // The rejected URL never reaches the server, which keeps an empty URL and relays nothing.
        assertEquals("", serverRadio(pos).getAudioUrl());

        click(BOX);
        game.clear();
        game.type(URL);
        click(PLAY);
        await(radio::isPlaying);
        game.tick(1);
        String screen = game.screenText();
        assertTrue(screen.contains("Radio - Reproductor de Audio") && screen.contains("Solo URLs de Discord CDN") && screen.contains("▶ Reproduciendo..."), screen);
        assertEquals(URL, radio.getAudioPlayer().getCurrentUrl());
        assertEquals(URL, serverRadio(pos).getAudioUrl());
        // The first packet the nearby listener receives is the play relayed by the server.
        assertEquals(new PlayRadioPayload(pos, URL), listener.connection.received.get(0));

        click(STOP);
        assertNull(radio.getAudioPlayer().getCurrentUrl());
        // The status changes before any tick, because Stop stops the local player directly.
        assertTrue(game.screenText().contains("■ Detenido"));
        game.tick(1);
        // After one tick, the relayed stop reaches the listener.
        assertEquals(new StopRadioPayload(pos), listener.connection.received.get(listener.connection.received.size() - 1));
        click(CLOSE);
    }
}
