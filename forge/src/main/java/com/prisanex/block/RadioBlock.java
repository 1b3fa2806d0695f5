/*
 * A block that adds only a use handler to the base class: each client-side use opens a new radio
 * screen, and the result it returns differs by side.
 */
package com.prisanex.block;

import com.prisanex.client.RadioScreen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Right-clicking the radio opens the YouTube RadioScreen on the client.
 */
public class RadioBlock extends Block {
    public RadioBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the client pass of a click opens a screen. The server pass of the same click skips
        // it and just returns a result.
        if (level.f_46443_) {
            new RadioScreen().open();
        }
        // The side flag picks the result. RadioScreenTest expects SUCCESS on the client and
        // CONSUME on the server for one use.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
