/*
 * Declares the mod's block registry under the prisanex namespace with its one radio block. It also
 * hooks that registry to an event bus so the block is created when registration runs.
 */
package com.prisanex.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "prisanex");

    /**
     * Registered under the id prisanex:radio. The supplier builds the RadioBlock only when the
     * registry fires, so get() works only after register has been called with the bus.
     */
    public static final RegistryObject<Block> RADIO_BLOCK =
        BLOCKS.register("radio", () -> new RadioBlock(BlockBehaviour.Properties.m_284310_().m_60978_(2.0f)));

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
