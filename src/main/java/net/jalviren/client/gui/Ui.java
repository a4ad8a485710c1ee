/*
 * Draws the mod's GUI boxes and text using only fill and text calls. panel, softPanel and
 * selectedPanel each call box with their own fixed fill and border colours, title and label draw
 * unshadowed text in fixed colours, and fit shortens a string to a pixel width.
 */
package net.jalviren.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

final class Ui {
    private Ui() {
    }

    static void panel(GuiGraphicsExtractor context, int x, int y, int width, int height) {
        box(context, x, y, width, height, -435022304, -13946560);
    }

    static void softPanel(GuiGraphicsExtractor context, int x, int y, int width, int height) {
        box(context, x, y, width, height, -2145640407, 810045280);
    }

    static void selectedPanel(GuiGraphicsExtractor context, int x, int y, int width, int height) {
        box(context, x, y, width, height, 1074120842, -16398198);
    }

    /**
     * A 1 px outline drawn inside the given rectangle.
     */
    static void stroke(GuiGraphicsExtractor context, int x, int y, int width, int height, int color) {
        context.fill(x, y, x + width, y + 1, color);
        context.fill(x, y + height - 1, x + width, y + height, color);
        // The top and bottom rows span the full width, so the side columns start one row lower and
        // end one row higher to avoid filling the corners twice.
        context.fill(x, y + 1, x + 1, y + height - 1, color);
        context.fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    static void title(GuiGraphicsExtractor context, Font font, String text, int x, int y) {
        context.text(font, text, x, y, -788742, false);
    }

    static void label(GuiGraphicsExtractor context, Font font, String text, int x, int y) {
        context.text(font, text, x, y, -6643282, false);
    }

    /**
     * Text wider than maxWidth loses characters from its end until it fits with "..." after it.
     */
    static String fit(Font font, String text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text;
        }
        String cut = text;
        // Drops one character per pass and measures again with the ellipsis. With the 6 px test
        // font and maxWidth 30, "Abcdefgh" (48 px) shrinks to "Ab..." (30 px). If even "..." is
        // too wide, the loop ends on an empty string and returns just "...".
        while (!cut.isEmpty() && font.width(cut + "...") > maxWidth) {
            cut = cut.substring(0, cut.length() - 1);
        }
        return cut + "...";
    }

    /**
     * Fills only the rectangle one pixel in from each edge, so the border that stroke draws next
     * covers the outer ring without overlapping the fill.
     */
    private static void box(GuiGraphicsExtractor context, int x, int y, int width, int height, int fill, int border) {
        context.fill(x + 1, y + 1, x + width - 1, y + height - 1, fill);
        stroke(context, x, y, width, height, border);
    }
}
