// Stand-in for Minecraft's Font: text widths, 6 pixels a character; formatting codes (§ and the next character) take none.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /** width(String) */
    public int m_92895_(String text) {
        return 6 * text.replaceAll("§.?", "").length();
    }

    /** width(FormattedText) */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }
}
