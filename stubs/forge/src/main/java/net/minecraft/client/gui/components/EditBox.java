// Stand-in for Minecraft's EditBox: a one-line text box; while visible and focused it takes typed characters (up to its max length),
// Backspace and Ctrl+A (select all; the next typing or Backspace replaces the selection).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public static final int KEY_A = 65;
    public static final int KEY_BACKSPACE = 259;
    public static final int MOD_CONTROL = 2;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
        cursorPos = highlightPos = Math.min(cursorPos, value.length());
    }

    /** setValue */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = highlightPos = value.length();
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** insertText: replaces the selection, cut to what fits under the max length */
    public void m_94164_(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        String fitted = text.length() > room ? text.substring(0, Math.max(room, 0)) : text;
        value = value.substring(0, start) + fitted + value.substring(end);
        cursorPos = highlightPos = start + fitted.length();
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_();
    }

    /**
     * The cursor goes to the end wherever the click lands; the real box places it at the character
     * under the mouse.
     */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        cursorPos = highlightPos = value.length();
    }

    /**
     * Returns true even for a character it drops; the real box returns false for a character it
     * does not allow.
     */
    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        if (c >= ' ' && c != '§' && c != 127) {
            m_94164_(String.valueOf(c));
        }
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        if (keyCode == KEY_A && (modifiers & MOD_CONTROL) != 0) {
            cursorPos = value.length();
            highlightPos = 0;
            return true;
        }
        if (keyCode == KEY_BACKSPACE) {
            if (cursorPos == highlightPos && cursorPos > 0) {
                highlightPos = cursorPos - 1;
            }
            m_94164_("");
            return true;
        }
        return false;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280614_(font, Component.m_237113_(value), f_93620_ + 4, f_93621_ + (f_93619_ - 8) / 2, 0xE0E0E0, true);
    }
}
