// Stand-in for Minecraft's Screen: holds widgets; clicks press the visible widget at the point, keys go to the focused one.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	public static final int KEY_ESCAPE = 256;
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width, height;
	private final List<AbstractWidget> children = new ArrayList<>();
	private AbstractWidget focused;

	protected Screen(Component title) {
		this.title = title;
	}

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		children.clear();
		focused = null;
		init();
	}

	protected void init() {
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		children.add(widget);
		return widget;
	}

	public List<AbstractWidget> children() {
		return children;
	}

	public Component getTitle() {
		return title;
	}

	public AbstractWidget getFocused() {
		return focused;
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		for (AbstractWidget widget : children) {
			if (widget.visible) widget.extractRenderState(graphics, mouseX, mouseY, delta);
		}
	}

	/**
	 * Ignores which mouse button was used; Minecraft's widgets take only their valid click button,
	 * by default the left one.
	 */
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		for (AbstractWidget widget : List.copyOf(children)) {
			if (widget.active && widget.isMouseOver(mouseX, mouseY)) {
				setFocused(widget);
				widget.onClick(mouseX, mouseY);
				return true;
			}
		}
		setFocused(null);
		return false;
	}

	private void setFocused(AbstractWidget widget) {
		if (focused != null) focused.setFocused(false);
		focused = widget;
		if (widget != null) widget.setFocused(true);
	}

	public boolean charTyped(char c) {
		return focused != null && focused.charTyped(c);
	}

	public boolean keyPressed(int key) {
		// Escape always closes; Minecraft's Screen first checks shouldCloseOnEsc(), which this
		// stub lacks.
		if (key == KEY_ESCAPE) {
			onClose();
			return true;
		}
		return focused != null && focused.keyPressed(key);
	}

	public void onClose() {
		minecraft.setScreen(null);
	}

	public boolean isPauseScreen() {
		return true;
	}

	public void removed() {
	}
}
