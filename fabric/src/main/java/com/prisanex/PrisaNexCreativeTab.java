/*
 * Defines the mod's creative-menu tab, which lists the radio block item and uses it as its icon,
 * and registers that tab under the key radio_tab. Both lambdas read PrisaNex.RADIO_BLOCK_ITEM only
 * when they are invoked. Building the tab in the static initializer therefore does not read the
 * item.
 */
package com.prisanex;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class PrisaNexCreativeTab {
    
    public static final ResourceKey<CreativeModeTab> RADIO_TAB_KEY = ResourceKey.create(
        BuiltInRegistries.CREATIVE_MODE_TAB.key(),
        Identifier.fromNamespaceAndPath(PrisaNex.MOD_ID, "radio_tab")
    );
    
    public static final CreativeModeTab RADIO_TAB = CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
        .icon(() -> new ItemStack(PrisaNex.RADIO_BLOCK_ITEM))
        .title(Component.translatable("itemGroup.prisanex.radio_tab"))
        .displayItems((parameters, output) -> {
            // Exactly one entry; any other item meant for this tab has to be accepted here as
            // well.
            output.accept(PrisaNex.RADIO_BLOCK_ITEM);
        })
        .build();
    
    /**
     * Call this only after PrisaNex has assigned RADIO_BLOCK_ITEM.
     */
    public static void initialize() {
        Registry.register(
            BuiltInRegistries.CREATIVE_MODE_TAB,
            RADIO_TAB_KEY,
            RADIO_TAB
        );
    }
}
