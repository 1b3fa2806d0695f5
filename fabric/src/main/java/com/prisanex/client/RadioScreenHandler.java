package com.prisanex.client;

import com.prisanex.block.RadioBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/**
 * Helper para abrir la pantalla de radio desde otros lugares
 */
public class RadioScreenHandler {

    /**
     * Abre la pantalla del radio
     */
    public static void openScreen(RadioBlockEntity radioEntity, BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        // The current screen becomes the parent, so closing the radio screen returns to it.
        mc.setScreen(new RadioScreen(radioEntity, pos, mc.screen));
    }
}
