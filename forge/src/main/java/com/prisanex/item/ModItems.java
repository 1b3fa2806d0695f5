/*
 * Registers one item, a block item that places the radio block, through a deferred register, and
 * adds it to a single creative tab while that tab's contents are built. register must be called
 * with the mod event bus before registration runs, or the item never exists; the class annotation
 * puts the tab handler on that same bus.
 */
package com.prisanex.item;

import com.prisanex.block.ModBlocks;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "prisanex", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "prisanex");

    /**
     * The supplier runs only during item registration, so the radio block must be registered by
     * then for get to return it.
     */
    public static final RegistryObject<Item> RADIO =
        ITEMS.register("radio", () -> new BlockItem(ModBlocks.RADIO_BLOCK.get(), new Item.Properties().m_41487_(64))); // Tamanho de pilha padrão

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }

    @SubscribeEvent
    public static void buildCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(RADIO);
        }
    }
}
