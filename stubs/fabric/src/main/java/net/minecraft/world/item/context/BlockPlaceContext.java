// Stand-in for Minecraft's BlockPlaceContext: a player placing a block against the face it looks at.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext {
	private final Player player;
	private final BlockHitResult hitResult;

	public BlockPlaceContext(Player player, BlockHitResult hitResult) {
		this.player = player;
		this.hitResult = hitResult;
	}

	public BlockPos getClickedPos() {
		// Always the block beyond the hit face; Minecraft uses the hit block itself when it is
		// replaceable.
		return hitResult.getBlockPos().relative(hitResult.getDirection());
	}

	public Direction getHorizontalDirection() {
		return player.getDirection();
	}

	public Player getPlayer() {
		return player;
	}

	public Level getLevel() {
		return player.level();
	}
}
