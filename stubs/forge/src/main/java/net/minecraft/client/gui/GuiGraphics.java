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

    /** fillGradient: covers what was drawn in that area before */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        drawn.removeIf(text -> text.x() >= x1 && text.x() < x2 && text.y() >= y1 && text.y() < y2);
    }

    public List<Text> drawn() {
        return drawn;
    }
}
