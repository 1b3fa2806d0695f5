// Stand-in for Mojang brigadier's StringReader: a cursor over the command line.
package com.mojang.brigadier;

public class StringReader {
	private final String string;
	private int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	public boolean canRead() {
		return cursor < string.length();
	}

	public int getCursor() {
		return cursor;
	}

	public String getRemaining() {
		return string.substring(cursor);
	}

	/**
	 * Reads up to a space; brigadier stops at any character outside 0-9, A-Z, a-z, _ - . +.
	 */
	public String readUnquotedString() {
		int start = cursor;
		while (canRead() && string.charAt(cursor) != ' ') cursor++;
		return string.substring(start, cursor);
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public void skip() {
		cursor++;
	}
}
