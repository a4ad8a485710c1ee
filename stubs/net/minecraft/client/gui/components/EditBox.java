// Stand-in for the game's text field (Minecraft is served by no registry here).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * Typed text only appends up to maxLength and backspace drops the last character; unlike
 * Minecraft's box, there is no cursor, selection or character filtering.
 */
public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;

    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean charTyped(char character) {
        if (value.length() < maxLength) {
            value += character;
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == KEY_BACKSPACE && !value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            return true;
        }
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, Font font) {
        boolean showHint = value.isEmpty() && hint != null;
        context.text(font, showHint ? hint.getString() : value, x + 4, y + (height - 8) / 2, showHint ? -8355712 : -2039584, true);
    }
}
