// Stand-in for Minecraft 26.1's GuiGraphicsExtractor: records the text a screen draws, so it can be printed.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
	private final List<Text> texts = new ArrayList<>();

	public void text(Font font, String text, int x, int y, int color, boolean shadow) {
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
