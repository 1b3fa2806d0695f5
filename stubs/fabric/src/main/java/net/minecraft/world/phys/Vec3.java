// Stand-in for Minecraft's net.minecraft.world.phys.Vec3: a point or direction.
package net.minecraft.world.phys;

public class Vec3 {
	public final double x, y, z;

	public Vec3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3 add(double dx, double dy, double dz) {
		return new Vec3(x + dx, y + dy, z + dz);
	}

	@Override
	public String toString() {
		// Two decimals here; Minecraft's prints full doubles.
		return String.format("(%.2f, %.2f, %.2f)", x, y, z);
	}
}
