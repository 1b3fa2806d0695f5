/*
 * Checks the mod as the game loads it. The registries hold the radio block and its item under one
 * id, and the item is the only entry in the checked creative tab. The tool check must log from a
 * thread other than the one that started the game, and then log its download failures on that same
 * thread.
 */
package com.prisanex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prisanex.block.ModBlocks;
import com.prisanex.block.RadioBlock;
import com.prisanex.item.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class LoadTest extends GameTest {
    /** The @Mod class registers the radio block and item, the item is in tools and utilities, and client setup runs the
     *  tool download off the loading thread (no web here: it only logs its failures). */
    @Test
    void loadsTheModAsForgeDoes() throws Exception {
        ResourceLocation radio = new ResourceLocation("prisanex:radio");
        Block block = ForgeRegistries.BLOCKS.getValue(radio);
        Item item = ForgeRegistries.ITEMS.getValue(radio);
        assertInstanceOf(RadioBlock.class, block);
        assertSame(block, ModBlocks.RADIO_BLOCK.get());
        assertSame(item, ModItems.RADIO.get());
        // The item must be a block item that wraps the very block found in the registry.
        assertSame(block, ((BlockItem) item).m_40614_());
        assertEquals(List.of(item), game.creativeTab(CreativeModeTabs.f_256869_));

        Path tools = gameDir.resolve("prisanex/tools");
        // The bracketed group captures the thread name. Pattern.quote keeps dots or separators in
        // the temp path from acting as regex syntax.
        Pattern checking = Pattern.compile("\\[([^\\]]+)\\] INFO com.prisanex.util.ToolDownloader - Checking for required tools in: " + Pattern.quote(tools.toString()));
        await("the tool check", () -> checking.matcher(log()).find());
        // await only proved that a match exists; matching again yields the group with the thread
        // name.
        Matcher line = checking.matcher(log());
        assertTrue(line.find());
        assertNotEquals(loadingThread, line.group(1));
        assertTrue(Files.isDirectory(tools));
        // Both failures must come from the checking thread. Waiting for FFmpeg's failure and then
        // asserting yt-dlp's without waiting requires the yt-dlp failure to be logged no later.
        await("the failed downloads", () -> log().contains("[" + line.group(1) + "] ERROR com.prisanex.util.ToolDownloader - Failed to download FFmpeg"));
        assertTrue(log().contains("[" + line.group(1) + "] ERROR com.prisanex.util.ToolDownloader - Failed to download yt-dlp"));
    }
}
