// Stand-in for the game's GUI drawing (Minecraft is served by no registry here): nothing is rendered; it records
// one line per text call and one per blit, so that a run can print a frame and a test can read it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    private final List<String> lines = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int colour) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public void text(Font font, String text, int x, int y, int colour, boolean shadow) {
        lines.add("text \"" + text + "\" " + x + "," + y);
    }

    public void blit(String pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        lines.add("blit " + texture + " " + x + "," + y + " " + width + "x" + height);
    }

    public List<String> lines() {
        return lines;
    }
}
