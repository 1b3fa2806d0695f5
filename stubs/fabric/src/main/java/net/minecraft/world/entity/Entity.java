// Stand-in for Minecraft's Entity: position, look angles (Minecraft's conventions) and the look ray.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
	protected Level level;
	private double x, y, z;
	private float yRot, xRot;

	protected Entity(Level level) {
		this.level = level;
	}

	public Level level() {
		return level;
	}

	public Vec3 position() {
		return new Vec3(x, y, z);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getYRot() {
		return yRot;
	}

	public float getXRot() {
		return xRot;
	}

	/** Yaw 0 looks south (+z), 90 west; pitch 90 looks straight down. */
	public void setRot(float yRot, float xRot) {
		this.yRot = yRot;
		this.xRot = Math.max(-90, Math.min(90, xRot));
	}

	public double distanceToSqr(double x, double y, double z) {
		return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z);
	}

	public double getEyeY() {
		// Fixed here; Minecraft uses the pose's eye height, which is lower when crouching.
		return y + 1.62;
	}

	public Vec3 getEyePosition() {
		return new Vec3(x, getEyeY(), z);
	}

	public Vec3 getViewVector(float partialTick) {
		// partialTick is ignored; Minecraft blends the previous and current rotation by it.
		double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
		return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
	}

	public Direction getDirection() {
		return Direction.fromYRot(yRot);
	}

	/** Steps along the look ray from the eyes to the first point inside a block's shape. */
	public HitResult pick(double distance, float partialTick, boolean hitFluids) {
		Vec3 eye = getEyePosition(), look = getViewVector(partialTick), prev = eye;
		// Samples every 0.01 blocks and ignores hitFluids; Minecraft traces each crossed block
		// exactly and checks fluids when asked.
		for (double t = 0; t <= distance; t += 0.01) {
			Vec3 p = eye.add(look.x * t, look.y * t, look.z * t);
			BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
			for (AABB box : level.getBlockState(pos).getShape(level, pos).toAabbs()) {
				if (box.contains(p.x - pos.getX(), p.y - pos.getY(), p.z - pos.getZ())) {
					return new BlockHitResult(p, face(prev.x - pos.getX(), prev.y - pos.getY(), prev.z - pos.getZ(), box), pos, false);
				}
			}
			prev = p;
		}
		Vec3 end = eye.add(look.x * distance, look.y * distance, look.z * distance);
		return BlockHitResult.miss(end, getDirection(), BlockPos.containing(end.x, end.y, end.z));
	}

	private static Direction face(double x, double y, double z, AABB box) {
		if (y >= box.maxY()) return Direction.UP;
		if (y < box.minY()) return Direction.DOWN;
		if (x < box.minX()) return Direction.WEST;
		if (x >= box.maxX()) return Direction.EAST;
		return z < box.minZ() ? Direction.NORTH : Direction.SOUTH;
	}
}
