// Stand-in for Minecraft's KeyMapping: whether a bound key is held, and its presses.
package net.minecraft.client;

public class KeyMapping {
	private boolean isDown;
	private int clickCount;

	public KeyMapping(String name) {
	}

	public boolean isDown() {
		return isDown;
	}

	public void setDown(boolean down) {
		if (down && !isDown) clickCount++;
		isDown = down;
	}

	public boolean consumeClick() {
		if (clickCount == 0) return false;
		clickCount--;
		return true;
	}
}
