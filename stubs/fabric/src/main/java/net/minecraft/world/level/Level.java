// Stand-in for Minecraft's Level: a flat world (stone below y=64) with placed blocks and their block entities.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import stubhost.SavedData;

public abstract class Level implements BlockGetter {
	private final boolean isClientSide;
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

	protected Level(boolean isClientSide) {
		this.isClientSide = isClientSide;
	}

	public boolean isClientSide() {
		return isClientSide;
	}

	public abstract List<? extends Player> players();

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return blocks.getOrDefault(pos, (pos.getY() < 64 ? Blocks.STONE : Blocks.AIR).defaultBlockState());
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return blockEntities.get(pos);
	}

	/** Sets the state; a block entity is dropped with its block and made for a new EntityBlock. */
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		BlockState old = getBlockState(pos);
		if (old.equals(state)) return false;
		blocks.put(pos, state);
		BlockEntity entity = blockEntities.get(pos);
		if (entity != null && old.getBlock() != state.getBlock()) {
			blockEntities.remove(pos).setRemoved();
			entity = null;
		}
		if (entity != null) {
			entity.setBlockState(state);
		} else if (state.getBlock() instanceof EntityBlock block) {
			entity = block.newBlockEntity(pos, state);
			entity.setLevel(this);
			blockEntities.put(pos, entity);
		}
		return true;
	}

	public boolean removeBlock(BlockPos pos, boolean isMoving) {
		return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
	}

	/** Saves each block entity and makes it anew from its saved data, as leaving the world and opening it again does. */
	public void reloadBlockEntities() {
		for (BlockEntity old : List.copyOf(blockEntities.values())) {
			SavedData data = new SavedData();
			old.saveWithoutMetadata(data);
			old.setRemoved();
			BlockPos pos = old.getBlockPos();
			BlockEntity entity = ((EntityBlock) getBlockState(pos).getBlock()).newBlockEntity(pos, getBlockState(pos));
			entity.setLevel(this);
			entity.loadWithComponents(data);
			blockEntities.put(pos, entity);
		}
	}

	/** Runs the ticker each block's EntityBlock gives for this level. */
	@SuppressWarnings("unchecked")
	public void tickBlockEntities() {
		for (BlockEntity entity : List.copyOf(blockEntities.values())) {
			BlockState state = getBlockState(entity.getBlockPos());
			if (!entity.isRemoved() && state.getBlock() instanceof EntityBlock block) {
				BlockEntityTicker<BlockEntity> ticker = block.getTicker(this, state, (BlockEntityType<BlockEntity>) entity.getType());
				if (ticker != null) ticker.tick(this, entity.getBlockPos(), state, entity);
			}
		}
	}
}
