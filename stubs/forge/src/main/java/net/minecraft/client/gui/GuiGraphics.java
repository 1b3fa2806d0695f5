// Stand-in for Minecraft's GuiGraphics: nothing is rendered; each string drawn is recorded with its position and colour.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record Text(int x, int y, int color, String text) {}

    private final List<Text> drawn = new ArrayList<>();

    /** drawString with shadow */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    /** drawString */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawn.add(new Text(x, y, color, text.getString()));
        return x + font.m_92852_(text);
    }

    public List<Text> drawn() {
        return drawn;
    }
}
