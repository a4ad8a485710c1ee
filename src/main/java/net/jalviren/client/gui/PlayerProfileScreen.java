/*
 * Shows one player's profile: header, skin preview, information, username history, skin and cape
 * grids, and warnings. The constructor starts an asynchronous fetch, and its result is written on
 * the client thread. Each frame shows an error, a loading panel or the profile, which is drawn
 * shifted by scroll inside a scissor box. Drawing the profile does two other things as well. It
 * rebuilds cardBounds, which mouseClicked uses to pick the previewed texture. It also measures
 * contentHeight, which limits scrolling and sizes the scrollbar. Textures load lazily through this
 * screen's own TextureCache as cards and the preview are drawn.
 */
package net.jalviren.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.jalviren.PlayerHistoryClient;
import net.jalviren.api.PlayerProfile;
import net.jalviren.api.PlayerProfileService;
import net.jalviren.api.ProfileTexture;
import net.jalviren.api.UsernameEntry;
import net.jalviren.client.TextureCache;

public final class PlayerProfileScreen extends Screen {
    private static final int GAP = 14;
    private static final int HEADER_H = 38;
    private static final int CARD_W = 86;
    private static final int CARD_H = 138;

    private final String username;
    private final CompletableFuture<PlayerProfile> future;
    private final TextureCache textureCache = new TextureCache();
    /**
     * Holds only the cards drawn in the last frame, with the same texture objects as the profile
     * lists.
     */
    private final List<CardBounds> cardBounds = new ArrayList<>();

    private PlayerProfile profile;
    private Throwable error;
    private ProfileTexture selectedTexture;
    /**
     * Pixels scrolled down, kept between 0 and the overflow by mouseScrolled.
     */
    private int scroll;
    /**
     * Set by drawProfile; it stays 0 until a profile has been drawn once.
     */
    private int contentHeight;

    public PlayerProfileScreen(String username) {
        super(Component.translatable("screen.playerhistory.profile"));
        this.username = username;
        this.future = PlayerProfileService.fetch(username);
        // The callback may run on any thread, so it posts the field writes to the client thread,
        // where rendering reads them.
        this.future.whenComplete((result, thrown) -> Minecraft.getInstance().execute(() -> {
            if (thrown != null) {
                this.error = thrown;
                return;
            }
            this.profile = result;
            // The preview defaults to the first skin, or else the first cape. With neither,
            // selectedTexture stays null and the empty-preview message is shown.
            if (!result.skins().isEmpty()) {
                this.selectedTexture = result.skins().getFirst();
            } else if (!result.capes().isEmpty()) {
                this.selectedTexture = result.capes().getFirst();
            }
        }));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        context.fill(0, 0, this.width, this.height, -1727723765);

        // At most 1120 wide, with at least 14 pixels of margin on each side.
        int rootWidth = Math.min(1120, this.width - 28);
        int rootX = (this.width - rootWidth) / 2;
        int top = 18;
        // 18 + 38 + 14 = 70, the same top edge that mouseClicked and mouseScrolled hard-code.
        int contentTop = top + HEADER_H + GAP;
        int bottom = this.height - 18;
        drawHeader(context, rootX, top, rootWidth, HEADER_H);

        // A fetch error is checked first and replaces all profile content.
        if (this.error != null) {
            drawCenteredStatus(context, tr("playerhistory.error.load", this.error.getMessage()));
            return;
        }

        if (this.profile == null) {
            drawCenteredStatus(context, tr("playerhistory.loading.profile", this.username));
            return;
        }

        // Cleared before drawing, so click tests see only the cards of this frame.
        this.cardBounds.clear();
        // Content shifted up by scroll is clipped to the band between the header and the bottom
        // margin.
        context.enableScissor(rootX, contentTop, rootX + rootWidth, bottom);
        drawProfile(context, rootX, contentTop - this.scroll, rootWidth);
        context.disableScissor();

        // Example: content 900 tall in a 300 band gives maxScroll 600; content that fits gives 0
        // and no scrollbar.
        int maxScroll = Math.max(0, this.contentHeight - (bottom - contentTop));
        if (maxScroll > 0) {
            int trackX = rootX + rootWidth - 4;
            int trackH = bottom - contentTop;
            // This runs only when maxScroll is above 0, so contentHeight is larger than trackH.
            // Example: trackH 300 and content 900 give a thumb of 100, but never less than 24.
            int thumbH = Math.max(24, trackH * trackH / this.contentHeight);
            // At scroll 0 the thumb sits at contentTop. At maxScroll it sits at contentTop +
            // trackH - thumbH.
            int thumbY = contentTop + (trackH - thumbH) * this.scroll / maxScroll;
            context.fill(trackX, contentTop, trackX + 2, bottom, 809189970);
            context.fill(trackX - 1, thumbY, trackX + 3, thumbY + thumbH, -16398198);
        }
    }

    private void drawHeader(GuiGraphicsExtractor context, int x, int y, int width, int height) {
        Ui.panel(context, x, y, width, height);
        // Shows the searched username until the profile arrives, then the profile's current name.
        String title = this.profile == null ? this.username : this.profile.currentName();
        Ui.title(context, this.font, Ui.fit(this.font, title, width - 36), x + 18, y + 15);
    }

    private void drawProfile(GuiGraphicsExtractor context, int x, int y, int width) {
        // Below 720 the preview stacks above full-width sections. Otherwise the preview is a left
        // column of width / 3, clamped to 230..300, for example 240 at width 720.
        boolean compact = width < 720;
        int leftW = compact ? width : Math.min(300, Math.max(230, width / 3));
        int rightX = compact ? x : x + leftW + GAP;
        int rightW = compact ? width : width - leftW - GAP;
        // The compact preview is fixed at 340. The wide one follows screen height minus 110,
        // clamped to 360..520.
        int previewH = compact ? 340 : Math.min(520, Math.max(360, this.height - 110));
        drawPreview(context, x, y, leftW, previewH);

        // Each section returns its bottom y, and the cursor chains them with GAP between.
        int cursor = compact ? y + previewH + GAP : y;
        cursor = drawInformationSection(context, rightX, cursor, rightW);
        cursor += GAP;
        cursor = drawUsernameSection(context, rightX, cursor, rightW);
        cursor += GAP;
        cursor = drawTextureSection(context, rightX, cursor, rightW, "playerhistory.section.player_skins", this.profile.skins());
        cursor += GAP;
        cursor = drawTextureSection(context, rightX, cursor, rightW, "playerhistory.section.player_capes", this.profile.capes());
        cursor += GAP;
        cursor = drawWarnings(context, rightX, cursor, rightW);
        // In the wide layout the height is the taller of the preview and the right column, plus a
        // GAP at the bottom.
        this.contentHeight = (compact ? cursor - y : Math.max(previewH, cursor - y)) + GAP;
    }

    private void drawPreview(GuiGraphicsExtractor context, int x, int y, int width, int height) {
        Ui.panel(context, x, y, width, height);
        Ui.title(context, this.font, tr("playerhistory.section.skin_preview"), x + 18, y + 18);

        if (this.selectedTexture == null) {
            Ui.label(context, this.font, tr("playerhistory.empty.preview"), x + 18, y + 58);
            return;
        }

        // The first request for a texture starts its load; later frames only poll the state.
        TextureCache.TextureState state = this.textureCache.get(this.selectedTexture);
        int previewX = x + (width - 160) / 2;
        int previewY = y + 70;

        // Both flags are checked because loaded and identifier are set one after the other on the
        // client thread.
        if (state.loaded && state.identifier != null) {
            if (this.selectedTexture.kind() == ProfileTexture.Kind.SKIN) {
                SkinRenderer.drawSkin(context, state.identifier, previewX + 28, previewY, 8, this.selectedTexture.slim());
            } else {
                // Example: a preview 520 tall gives min(220, 414) = 220, and 220 * 10 / 16 = 137
                // wide.
                int capeH = Math.min(220, height - 106);
                int capeW = capeH * 10 / 16;
                SkinRenderer.drawCapeIcon(context, state.identifier, x + (width - capeW) / 2, previewY, capeW, capeH, state.width, state.height);
            }
        } else {
            // No error yet means the texture is still loading.
            Ui.label(context, this.font, state.error == null ? tr("playerhistory.loading.texture") : tr("playerhistory.error.texture"), x + 18, y + 72);
        }
    }

    private int drawInformationSection(GuiGraphicsExtractor context, int x, int y, int width) {
        List<InfoRow> rows = new ArrayList<>();
        rows.add(new InfoRow(tr("playerhistory.info.uuid"), this.profile.uuid() == null ? tr("playerhistory.value.unknown") : this.profile.uuid()));
        rows.add(new InfoRow(tr("playerhistory.info.status"), this.profile.claimed() ? tr("playerhistory.status.claimed") : tr("playerhistory.status.unclaimed")));
        String sources = this.profile.sources().isEmpty() ? tr("playerhistory.value.none") : String.join(", ", this.profile.sources());
        rows.add(new InfoRow(tr("playerhistory.info.sources"), sources));
        // A negative friend count means no value, and the row is left out.
        if (this.profile.nameMcFriendsCount() >= 0) {
            rows.add(new InfoRow(tr("playerhistory.info.namemc_friends"), String.valueOf(this.profile.nameMcFriendsCount())));
        }

        // 68 for padding and title plus 32 per row, for example 196 for four rows.
        int h = 68 + rows.size() * 32;
        Ui.panel(context, x, y, width, h);
        drawSectionTitle(context, "playerhistory.section.player_information", x, y);
        int rowY = y + 54;
        for (InfoRow row : rows) {
            drawInfoRow(context, x + 18, rowY, width - 36, row.key(), row.value());
            rowY += 32;
        }
        return y + h;
    }

    private void drawInfoRow(GuiGraphicsExtractor context, int x, int y, int width, String key, String value) {
        Ui.softPanel(context, x, y, width, 24);
        Ui.label(context, this.font, key, x + 12, y + 8);
        // The value is right-aligned and fitted to width - 120, which leaves the left part for the
        // key.
        String fitted = Ui.fit(this.font, value, width - 120);
        context.text(this.font, fitted, x + width - 12 - this.font.width(fitted), y + 8, -788742, false);
    }

    private int drawUsernameSection(GuiGraphicsExtractor context, int x, int y, int width) {
        // At least one row is reserved, so an empty list still has space for its empty message.
        int rows = Math.max(1, this.profile.usernames().size());
        int h = 70 + rows * 30;
        Ui.panel(context, x, y, width, h);
        drawSectionTitle(context, "playerhistory.section.username_history", x, y);
        Ui.label(context, this.font, tr("playerhistory.username.previous"), x + 58, y + 34);

        int rowY = y + 62;
        if (this.profile.usernames().isEmpty()) {
            Ui.label(context, this.font, tr("playerhistory.empty.usernames"), x + 18, rowY);
        }

        // Counted once per draw so each row can tell whether its name repeats.
        Map<String, Integer> repeatedNames = repeatedUsernameCounts();
        int index = 1;
        for (UsernameEntry entry : this.profile.usernames()) {
            Ui.softPanel(context, x + 18, rowY, width - 36, 24);
            context.fill(x + 30, rowY + 5, x + 46, rowY + 20, -1440009920);
            Ui.label(context, this.font, String.valueOf(index), x + 35, rowY + 8);
            String date = displayUsernameDate(entry, repeatedNames);
            // The date gets at least 70 or half the width and is right-aligned. The name gets what
            // remains before it, but never less than 40.
            String fittedDate = Ui.fit(this.font, date, Math.max(70, width / 2));
            int dateX = x + width - 30 - this.font.width(fittedDate);
            int nameMax = Math.max(40, dateX - (x + 56) - 12);
            Ui.title(context, this.font, Ui.fit(this.font, entry.username(), nameMax), x + 56, rowY + 8);
            context.text(this.font, fittedDate, dateX, rowY + 8, -6643282, false);
            rowY += 30;
            index++;
        }
        return y + h;
    }

    private int drawTextureSection(GuiGraphicsExtractor context, int x, int y, int width, String titleKey, List<ProfileTexture> textures) {
        // Cards are 86 wide with 10 between them, inside width - 36. The added 10 allows for the
        // last card, which has no gap after it. Example: width 400 gives 374 / 96 = 3 columns.
        int columns = Math.max(1, (width - 36 + 10) / (CARD_W + 10));
        // Rounds up, for example 7 textures in 3 columns need 3 rows. At least one row stays for
        // the empty message.
        int rows = Math.max(1, (textures.size() + columns - 1) / columns);
        int h = 68 + rows * (CARD_H + 10);
        Ui.panel(context, x, y, width, h);
        drawSectionTitle(context, titleKey, x, y);
        Ui.label(context, this.font, tr("playerhistory.items", textures.size()), x + 58, y + 34);

        if (textures.isEmpty()) {
            Ui.label(context, this.font, tr("playerhistory.empty.textures"), x + 18, y + 62);
            return y + h;
        }

        int startX = x + 18;
        int cardY = y + 58;
        for (int i = 0; i < textures.size(); i++) {
            int column = i % columns;
            int row = i / columns;
            int cardX = startX + column * (CARD_W + 10);
            drawTextureCard(context, textures.get(i), cardX, cardY + row * (CARD_H + 10));
        }
        return y + h;
    }

    private void drawTextureCard(GuiGraphicsExtractor context, ProfileTexture texture, int x, int y) {
        // Compared by identity. Selection always comes from these same list objects, through the
        // constructor or a click on a card.
        boolean selected = texture == this.selectedTexture;
        if (selected) {
            Ui.selectedPanel(context, x, y, CARD_W, CARD_H);
        } else {
            Ui.softPanel(context, x, y, CARD_W, CARD_H);
        }

        TextureCache.TextureState state = this.textureCache.get(texture);
        if (state.loaded && state.identifier != null) {
            if (texture.kind() == ProfileTexture.Kind.SKIN) {
                SkinRenderer.drawSkin(context, state.identifier, x - 5, y + 8, 3, texture.slim());
            } else {
                int capeH = 76;
                int capeW = capeH * 10 / 16;
                SkinRenderer.drawCapeIcon(context, state.identifier, x + (CARD_W - capeW) / 2, y + 16, capeW, capeH, state.width, state.height);
            }
        } else {
            Ui.label(context, this.font, "...", x + 36, y + 34);
        }

        context.fill(x, y + CARD_H - 30, x + CARD_W, y + CARD_H, -2145245387);
        String date = Ui.fit(this.font, displayDate(texture.date()), CARD_W - 10);
        context.text(this.font, date, x + (CARD_W - this.font.width(date)) / 2, y + CARD_H - 24, -6643282, false);
        // A blank count becomes an empty string, and the check below then skips drawing it.
        String players = texture.players().isBlank() ? "" : displayPlayers(texture.players());
        players = Ui.fit(this.font, players, CARD_W - 10);
        if (!players.isBlank()) {
            context.text(this.font, players, x + (CARD_W - this.font.width(players)) / 2, y + CARD_H - 12, -9472381, false);
        }
        // The card is recorded even when it is scrolled out of the scissor box. This is why clicks
        // are limited to the content band.
        this.cardBounds.add(new CardBounds(x, y, CARD_W, CARD_H, texture));
    }

    private int drawWarnings(GuiGraphicsExtractor context, int x, int y, int width) {
        // With no warnings nothing is drawn and y comes back unchanged. drawProfile still adds its
        // trailing GAP.
        if (this.profile.warnings().isEmpty()) {
            return y;
        }
        // 36 for the title plus 18 per warning line.
        int h = 36 + this.profile.warnings().size() * 18;
        Ui.panel(context, x, y, width, h);
        Ui.title(context, this.font, tr("playerhistory.section.source_warnings"), x + 18, y + 14);
        int lineY = y + 34;
        for (String warning : this.profile.warnings()) {
            context.text(this.font, Ui.fit(this.font, warning, width - 36), x + 18, lineY, -30070, false);
            lineY += 18;
        }
        return y + h;
    }

    private void drawSectionTitle(GuiGraphicsExtractor context, String titleKey, int x, int y) {
        context.fill(x + 18, y + 18, x + 42, y + 42, -1440009920);
        Ui.stroke(context, x + 18, y + 18, 24, 24, 810045280);
        context.fill(x + 25, y + 25, x + 35, y + 35, -856426758);
        // The title sits at x + 58, the same column as the sections' sub-labels.
        Ui.title(context, this.font, tr(titleKey), x + 58, y + 18);
    }

    private void drawCenteredStatus(GuiGraphicsExtractor context, String message) {
        // At most 420 wide, centered on the screen, with the text centered inside.
        int width = Math.min(420, this.width - 40);
        int x = (this.width - width) / 2;
        int y = this.height / 2 - 36;
        Ui.panel(context, x, y, width, 72);
        String fitted = Ui.fit(this.font, message, width - 36);
        context.text(this.font, fitted, x + (width - this.font.width(fitted)) / 2, y + 32, -788742, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Cards are clipped to 70..height - 18 (as in mouseScrolled); outside it no hidden card is hit.
        boolean inContent = event.y() >= 70 && event.y() < this.height - 18;
        // The first card of the last frame that contains the point becomes the preview, and the
        // click is consumed.
        for (CardBounds bounds : this.cardBounds) {
            if (inContent && bounds.contains(event.x(), event.y())) {
                this.selectedTexture = bounds.texture();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Equals bottom - contentTop from rendering: height - 18 - 70.
        int visible = this.height - 18 - 70;
        int max = Math.max(0, this.contentHeight - visible);
        // Each wheel step moves 28 pixels, and a positive amount scrolls up. Example: scroll 50
        // and amount 1 give 22, clamped to 0..max.
        this.scroll = Math.max(0, Math.min(max, this.scroll - (int) (verticalAmount * 28.0D)));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The open-search key swaps this screen for a new search screen.
        if (PlayerHistoryClient.matchesOpenSearchKey(event) && this.minecraft != null) {
            this.minecraft.setScreenAndShow(new PlayerSearchScreen());
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Case is ignored, so "Steve" and "steve" count as the same name twice.
     */
    private Map<String, Integer> repeatedUsernameCounts() {
        Map<String, Integer> counts = new HashMap<>();
        for (UsernameEntry entry : this.profile.usernames()) {
            String key = entry.username().toLowerCase(Locale.ROOT);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    private String displayUsernameDate(UsernameEntry entry, Map<String, Integer> repeatedNames) {
        String date = displayDate(entry.date());
        // Names that appear more than once get their source appended, except hidden placeholders.
        if (repeatedNames.getOrDefault(entry.username().toLowerCase(Locale.ROOT), 0) >= 2
                && !entry.source().isBlank()
                && !isHiddenUsername(entry.username())) {
            // Appends the entry's source to the date, so repeated names can be told apart.
            return tr("playerhistory.username.date_source", date, entry.source());
        }
        return date;
    }

    /**
     * Compares two exact placeholder strings only.
     */
    private static boolean isHiddenUsername(String username) {
        return "-".equals(username) || "\uff0d".equals(username);
    }

    /**
     * Only these two exact source strings are translated; every other date passes through
     * unchanged.
     */
    private String displayDate(String date) {
        if ("Current".equals(date)) {
            return tr("playerhistory.value.current");
        }
        if ("Unknown date".equals(date)) {
            return tr("playerhistory.value.unknown_date");
        }
        return date;
    }

    private String displayPlayers(String players) {
        if (players.endsWith(" players")) {
            // Example: "12 players" becomes the translated form with "12".
            return tr("playerhistory.players", players.substring(0, players.length() - " players".length()));
        }
        if ("1 player".equals(players)) {
            return tr("playerhistory.players", "1");
        }
        return players;
    }

    /**
     * Both overloads resolve the translation to a plain string at once.
     */
    private static String tr(String key) {
        return Component.translatable(key).getString();
    }

    private static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    private record CardBounds(int x, int y, int width, int height, ProfileTexture texture) {
        boolean contains(double mouseX, double mouseY) {
            // Inclusive on every edge. Cards are 10 apart, so an edge point still hits only one
            // card.
            return mouseX >= this.x && mouseX <= this.x + this.width && mouseY >= this.y && mouseY <= this.y + this.height;
        }
    }

    private record InfoRow(String key, String value) {
    }
}
