// Stand-in for Minecraft's BlockStateProperties: the shared block state properties.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public class BlockStateProperties {
	public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing", Direction.class,
			List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
}
