// Stand-in for Minecraft's Player: messages to it go nowhere unless a subclass shows them.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;

public class Player {
    /** displayClientMessage */
    public void m_5661_(Component message, boolean actionBar) {
    }
}
