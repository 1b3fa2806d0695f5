/*
 * Forge entry point for the mod. The constructor registers its blocks and items on the mod event
 * bus. On the client only, setup starts a background thread that runs
 * ToolDownloader.ensureToolsInstalled.
 */
package com.prisanex;

import com.prisanex.block.ModBlocks;
import com.prisanex.item.ModItems;
import com.prisanex.util.ToolDownloader;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("prisanex")
public class PrisaNex {
    public PrisaNex() {
        // Both register calls attach to this same mod event bus.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
    }

    @Mod.EventBusSubscriber(modid = "prisanex", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Downloads may take a while, so they run on their own thread instead of the loading thread.
            Thread downloader = new Thread(ToolDownloader::ensureToolsInstalled, "PrisaNex-ToolDownloader");
            // A daemon thread does not keep the JVM alive, so quitting the game need not wait for
            // the downloads.
            downloader.setDaemon(true);
            downloader.start();
        }
    }
}
