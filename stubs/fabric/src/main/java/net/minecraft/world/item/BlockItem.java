// Stand-in for Minecraft's BlockItem: an item that places its block and is named after it.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
	private final Block block;

	public BlockItem(Block block, Item.Properties properties) {
		super(properties);
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}

	/** Places the block in the free space against the clicked face, in the state the block chooses. */
	public InteractionResult place(BlockPlaceContext context) {
		BlockPos pos = context.getClickedPos();
		if (!context.getLevel().getBlockState(pos).isAir()) return InteractionResult.FAIL;
		BlockState state = block.getStateForPlacement(context);
		return state != null && context.getLevel().setBlock(pos, state, 11) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
	}

	@Override
	public String getDescriptionId() {
		return block.getDescriptionId();
	}
}
