// Stand-in for Minecraft's CreativeModeTabs: the key of the tools-and-utilities tab.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256869_ =
            ResourceKey.m_135785_(new ResourceLocation("creative_mode_tab"), new ResourceLocation("tools_and_utilities"));
}
