/*
 * Defines the radio as a horizontally facing block with a custom outline and a block entity.
 * Placement sets FACING from the placing player's horizontal direction, rotate and mirror keep
 * FACING in step under rotation and mirroring, and getShape picks one of four prebuilt shapes from
 * it. Each radio gets a RadioBlockEntity. On the server, the block supplies RadioBlockEntity::tick
 * as its ticker. When a player breaks the radio, the entity's audio is stopped first.
 */
package com.prisanex.block;

import com.prisanex.PrisaNex;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class RadioBlock extends Block implements EntityBlock {
	/**
	 * Only horizontal directions are possible, so the shape switch never needs UP or DOWN.
	 */
	public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	
	/**
	 * Boxes are in sixteenths of a block: 10x8x8, 8x7x16 spanning the full z length, and a 1x5x1
	 * column from y 8 to 13.
	 */
	private static final VoxelShape SHAPE_NORTH = Shapes.or(
		Block.box(3, 0, 4, 13, 8, 12),
		Block.box(4, 0, 0, 12, 7, 16),
		Block.box(7, 8, 5, 8, 13, 6)
	);
	
	private static final VoxelShape SHAPE_SOUTH = Shapes.or(
		Block.box(3, 0, 4, 13, 8, 12),
		Block.box(4, 0, 0, 12, 7, 16),
		Block.box(8, 8, 10, 9, 13, 11)
	);
	
	/**
	 * West and east swap the x and z extents, so the second box spans the full x length instead.
	 */
	private static final VoxelShape SHAPE_WEST = Shapes.or(
		Block.box(4, 0, 3, 12, 8, 13),
		Block.box(0, 0, 4, 16, 7, 12),
		Block.box(5, 8, 7, 6, 13, 8)
	);
	
	private static final VoxelShape SHAPE_EAST = Shapes.or(
		Block.box(4, 0, 3, 12, 8, 13),
		Block.box(0, 0, 4, 16, 7, 12),
		Block.box(10, 8, 8, 11, 13, 9)
	);

	public RadioBlock(BlockBehaviour.Properties settings) {
		super(settings);
		// NORTH is what defaultBlockState returns until getStateForPlacement sets the real facing.
		this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext ctx) {
		// getHorizontalDirection is the direction the placing player looks, so FACING matches the
		// player's view at placement.
		return this.defaultBlockState().setValue(FACING, ctx.getHorizontalDirection());
	}
	
	@Override
	protected BlockState rotate(BlockState state, Rotation rotation) {
		return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
	}
	
	@Override
	protected BlockState mirror(BlockState state, Mirror mirror) {
		// Mirroring is turned into a rotation derived from the current facing and then applied
		// through rotate.
		return state.rotate(mirror.getRotation(state.getValue(FACING)));
	}
	
	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Shape names are offset from the facing: NORTH returns SHAPE_WEST, SOUTH returns
		// SHAPE_EAST, WEST returns SHAPE_SOUTH and EAST returns SHAPE_NORTH; the default branch is
		// needed only to make the switch exhaustive.
		return switch (state.getValue(FACING)) {
			case NORTH -> SHAPE_WEST;
			case SOUTH -> SHAPE_EAST;
			case WEST -> SHAPE_SOUTH;
			case EAST -> SHAPE_NORTH;
			default -> SHAPE_NORTH;
		};
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new RadioBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level world, BlockState state, BlockEntityType<T> type) {
		// Clients get no ticker, so syncing runs only on the server, and the ServerLevel cast
		// inside RadioBlockEntity.tick relies on that.
		if (world.isClientSide()) {
			return null;
		}
		
		// The identity check guards the unchecked cast; the double cast is needed because the
		// method reference is typed for RadioBlockEntity, not T. While playing, the ticker counts
		// to 20 ticks and then sends PlayRadioPayload to players whose squared distance is under
		// 4096, that is within 64 blocks.
		return type == PrisaNex.RADIO_BLOCK_ENTITY ? 
			(BlockEntityTicker<T>) (BlockEntityTicker<RadioBlockEntity>) RadioBlockEntity::tick : null;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level world, BlockPos pos, 
										Player player, BlockHitResult hit) {
		// Using the block changes no state; only the returned result differs between client and
		// server.
		if (world.isClientSide()) {
			return InteractionResult.SUCCESS;
		}
		return InteractionResult.CONSUME;
	}
	
	@Override
	public BlockState playerWillDestroy(Level world, BlockPos pos, BlockState state, Player player) {
		// Cuando la radio es destruida, detener el audio inmediatamente
		if (world.getBlockEntity(pos) instanceof RadioBlockEntity radioEntity) {
			// On the server stopAudio also sends StopRadioPayload to players within 64 blocks, so
			// nearby clients are told to stop before the block is removed.
			radioEntity.stopAudio();
		}
		return super.playerWillDestroy(world, pos, state, player);
	}
}
