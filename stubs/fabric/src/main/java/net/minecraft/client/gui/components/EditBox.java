// Stand-in for Minecraft's EditBox: a text field that takes typed characters while focused, up to its max length.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private static final int KEY_BACKSPACE = 259;
	private final Font font;
	private String value = "";
	private int maxLength = 32;
	private Component hint;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		setValue(value);
	}

	public void setValue(String text) {
		value = text.length() > maxLength ? text.substring(0, maxLength) : text;
	}

	public String getValue() {
		return value;
	}

	public void setHint(Component hint) {
		this.hint = hint;
	}

	/**
	 * There is no cursor or selection here: text always goes on the end and backspace drops the
	 * last character, where Minecraft's EditBox works at the cursor.
	 */
	public void insertText(String text) {
		setValue(value + text);
	}

	@Override
	public boolean charTyped(char c) {
		if (!isFocused()) return false;
		if (c >= ' ' && c != 127 && c != '§') insertText(String.valueOf(c));
		return true;
	}

	@Override
	public boolean keyPressed(int key) {
		if (!isFocused() || key != KEY_BACKSPACE || value.isEmpty()) return false;
		value = value.substring(0, value.length() - 1);
		return true;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		boolean showHint = value.isEmpty() && !isFocused() && hint != null;
		graphics.text(font, showHint ? hint.getString() : value + (isFocused() ? "_" : ""), x + 4, y + (height - 8) / 2, showHint ? 0x707070 : 0xE0E0E0, true);
	}
}
