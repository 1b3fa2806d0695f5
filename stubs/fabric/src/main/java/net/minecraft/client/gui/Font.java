// Stand-in for Minecraft's Font: text width at 6 pixels a character.
package net.minecraft.client.gui;

public class Font {
	public int width(String text) {
		return text.codePointCount(0, text.length()) * 6;
	}
}
