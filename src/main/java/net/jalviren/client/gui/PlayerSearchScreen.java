/*
 * Asks for a username and opens its profile screen. init builds a text box and a button at the
 * center of the screen. extractRenderState draws the panel behind them, using the same geometry
 * computed again, so the two must change together. The button, and either of two handled keys,
 * call search, which validates the text and only then opens the profile.
 */
package net.jalviren.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public final class PlayerSearchScreen extends Screen {
    private EditBox searchBox;

    public PlayerSearchScreen() {
        super(Component.translatable("screen.playerhistory.search"));
    }

    @Override
    protected void init() {
        int panelWidth = Math.min(380, this.width - 32);
        int panelHeight = 150;
        int x = (this.width - panelWidth) / 2;
        int y = (this.height - panelHeight) / 2;

        this.searchBox = new EditBox(this.font, x + 24, y + 58, panelWidth - 48, 22, Component.translatable("playerhistory.search.username"));
        // Input is capped at 16 characters.
        this.searchBox.setMaxLength(16);
        this.searchBox.setHint(Component.translatable("playerhistory.search.placeholder"));
        this.addRenderableWidget(this.searchBox);
        this.setInitialFocus(this.searchBox);

        this.addRenderableWidget(Button.builder(Component.translatable("playerhistory.search.button"), button -> search())
                .bounds(x + 24, y + 94, panelWidth - 48, 24)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        context.fill(0, 0, this.width, this.height, -1727723765);
        int panelWidth = Math.min(380, this.width - 32);
        int panelHeight = 150;
        int x = (this.width - panelWidth) / 2;
        int y = (this.height - panelHeight) / 2;
        Ui.panel(context, x, y, panelWidth, panelHeight);
        // The panel is drawn before the widgets so they appear on top of it.
        super.extractRenderState(context, mouseX, mouseY, delta);

        Ui.title(context, this.font, Component.translatable("playerhistory.search.title").getString(), x + 24, y + 22);
        Ui.label(context, this.font, Component.translatable("playerhistory.search.subtitle").getString(), x + 24, y + 38);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Either of these two key codes runs the search and consumes the key; any other key gets
        // the default handling.
        if (event.key() == 257 || event.key() == 335) {
            search();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void search() {
        String username = this.searchBox.getValue().trim();
        // The name is trimmed and must be non-blank and only letters, digits or underscores;
        // otherwise the screen stays open.
        if (!username.isBlank() && username.chars().allMatch(character -> Character.isLetterOrDigit(character) || character == '_') && this.minecraft != null) {
            this.minecraft.setScreenAndShow(new PlayerProfileScreen(username));
        }
    }
}
