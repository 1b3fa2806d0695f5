// Stand-in for Minecraft's LocalPlayer: the client's player; chat sent to it is printed as "[CHAT] <text>" and kept in chat.
package net.minecraft.client.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final List<String> chat = new CopyOnWriteArrayList<>();

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) {
            System.out.println("[ACTION BAR] " + message.getString());
        } else {
            chat.add(message.getString());
            System.out.println("[CHAT] " + message.getString());
        }
    }
}
