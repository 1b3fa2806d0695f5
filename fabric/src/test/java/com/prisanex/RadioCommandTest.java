/*
 * Runs /radioplay and /radiostop as the player looking at a radio, and checks the chat replies and
 * the sound on both the server and the client radios. It then checks the error for a player
 * looking elsewhere and the error for a source that is not a player.
 */
package com.prisanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.prisanex.block.RadioBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class RadioCommandTest extends GameTest {
    /**
     * Returns the last line of the client's chat, where the command replies land.
     */
    static String lastChat() {
        return game.client.chat.get(game.client.chat.size() - 1);
    }

    @Test
    void radioplayAndRadiostopWorkOnTheRadioLookedAt() throws Exception {
        BlockPos pos = placeRadio(600, 100, 0, 1);
        RadioBlockEntity radio = serverRadio(pos);
        game.chat("/radioplay " + URL);
        game.tick(1);
        assertEquals("§a✓ Reproduciendo: " + URL, lastChat());
        await(radio::isPlaying);
        assertEquals(URL, radio.getAudioPlayer().getCurrentUrl());
        // Within 20 ticks the client radio starts sounding too.
        game.tick(20);
        awaitSound(clientRadio(pos));

        game.chat("/radiostop");
        game.tick(1);
        assertEquals("§c■ Audio detenido", lastChat());
        assertFalse(radio.getAudioPlayer().isPlaying());
        assertNull(radio.getAudioPlayer().getCurrentUrl());
        assertFalse(clientRadio(pos).getAudioPlayer().isPlaying());

        // Facing straight up leaves no radio in sight.
        game.look(0, -90);
        game.chat("/radiostop");
        game.tick(1);
        assertEquals("§cDebes estar mirando una radio", lastChat());

        List<String> console = new ArrayList<>();
        // A source with no entity, as the console is, gets one refusal and nothing else.
        game.server.getCommands().performPrefixedCommand(new CommandSourceStack(m -> console.add(m.getString()), null, game.server), "/radioplay " + URL);
        assertEquals(List.of("Solo jugadores pueden usar este comando"), console);
    }
}
