/*
 * Checks that loading the mod left everything it declares in place, by looking in the game's
 * registries, its command tree and the payload registry. That covers the radio block, its item,
 * its block entity type and creative tab, the two commands and the two radio payloads.
 */
package com.prisanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prisanex.network.RadioNetworking;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;

import org.junit.jupiter.api.Test;

class LoadTest extends GameTest {
    @Test
    void theGameLoadsTheModFromItsEntrypoints() {
        Identifier id = Identifier.fromNamespaceAndPath("prisanex", "radio_block");
        // assertSame compares identity, so the registry must hold the very block instance the mod
        // keeps in its field, not an equal one.
        assertSame(PrisaNex.RADIO_BLOCK, BuiltInRegistries.BLOCK.getValue(id));
        BlockItem item = (BlockItem) BuiltInRegistries.ITEM.getValue(id);
        assertSame(PrisaNex.RADIO_BLOCK, item.getBlock());
        assertEquals("Radio", item.getName().getString());
        assertSame(PrisaNex.RADIO_BLOCK_ENTITY, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("prisanex", "radio_block_entity")));

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.fromNamespaceAndPath("prisanex", "radio_tab"));
        assertEquals("PrisaNex Radio", tab.getDisplayName().getString());
        assertSame(item, tab.getIconItem().getItem());
        // The tab must list this one item and nothing else.
        assertEquals(List.of(item), tab.getDisplayItems().stream().map(s -> s.getItem()).toList());

        var commands = game.server.getCommands().getDispatcher().getRoot();
        // radioplay is runnable only through its url argument node, while radiostop runs with no
        // argument.
        assertNotNull(commands.getChild("radioplay").getChild("url").getCommand());
        assertNotNull(commands.getChild("radiostop").getCommand());

        for (Identifier payload : List.of(RadioNetworking.PLAY_RADIO_PACKET, RadioNetworking.STOP_RADIO_PACKET)) {
            // Each payload must be registered in both directions, because a client sends it to the
            // server and the server relays it to clients.
            assertTrue(PayloadTypeRegistry.serverboundPlay().isRegistered(payload));
            assertTrue(PayloadTypeRegistry.clientboundPlay().isRegistered(payload));
        }
    }
}
