// Stand-in for the game's screen base (Minecraft is served by no registry here): holds the widgets, draws them,
// and hands keys and typing to the focused one and clicks to the one under the pointer.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    public int width;
    public int height;
    protected Font font;
    protected Minecraft minecraft;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Host side: sets the screen's client, size and font, then builds its widgets. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        this.font = minecraft.font;
        this.widgets.clear();
        this.focused = null;
        init();
    }

    protected void init() {
    }

    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : widgets) {
            widget.extractRenderState(context, font);
        }
    }

    public boolean keyPressed(KeyEvent event) {
        return focused != null && focused.keyPressed(event);
    }

    /** Host side: a typed character goes to the focused widget. */
    public boolean charTyped(char character) {
        return focused != null && focused.charTyped(character);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : widgets) {
            if (widget.isMouseOver(event.x(), event.y())) {
                focused = widget;
                widget.onClick();
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean isPauseScreen() {
        return true;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void setInitialFocus(AbstractWidget widget) {
        focused = widget;
    }
}
