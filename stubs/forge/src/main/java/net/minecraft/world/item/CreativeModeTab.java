// Stand-in for Minecraft's CreativeModeTab: only its key is used (see CreativeModeTabs).
package net.minecraft.world.item;

public class CreativeModeTab {
}
