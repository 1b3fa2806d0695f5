// Stand-in for Minecraft 26.1's GuiGraphicsExtractor: records the text a screen draws, so it can be printed.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
	private final List<Text> texts = new ArrayList<>();

	/** The colour is ARGB: text whose alpha is 0 is not drawn, as in the game. */
	public void text(Font font, String text, int x, int y, int color, boolean shadow) {
		if (color >>> 24 == 0) return;
		texts.add(new Text(x, y, color, text));
	}

	public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
		text(font, text.getString(), x, y, color, shadow);
	}

	public List<Text> texts() {
		return texts;
	}

	public record Text(int x, int y, int color, String text) {
	}
}
