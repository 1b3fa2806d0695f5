// Stand-in for Minecraft's Level: one side's world (client or server), holding the placed block states.
package net.minecraft.world.level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public final boolean f_46443_;
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** getBlockState; null stands for air. */
    public BlockState m_8055_(BlockPos pos) {
        return blocks.get(pos);
    }

    /** setBlock */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }
}
