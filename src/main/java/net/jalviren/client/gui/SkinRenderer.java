/*
 * Draws flat front views of player skins, heads and capes into a GUI by copying texture rectangles
 * through one blit helper. drawSkin stacks head, arms with torso, then legs downward from y at a
 * whole-pixel scale. Each piece is drawn as a pair at the same spot, and the second draw of each
 * pair covers the first because it comes later.
 */
package net.jalviren.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

final class SkinRenderer {
    private SkinRenderer() {
    }

    static void drawSkin(GuiGraphicsExtractor context, Identifier texture, int x, int y, int scale, boolean slim) {
        int arm = slim ? 3 : 4;
        int head = 8 * scale;
        int bodyW = 8 * scale;
        int bodyH = 12 * scale;
        int armW = arm * scale;
        int armH = 12 * scale;
        int legW = 4 * scale;
        int legH = 12 * scale;
        // For a classic skin at scale 4, armW is 16 and bodyW is 32, so totalW is 64 and startX is
        // x+16. A slim skin gives armW 12, totalW 56 and startX x+20.
        int totalW = armW + bodyW + armW;
        // Centers the figure horizontally within a 96 pixel wide area
        int startX = x + (96 - totalW) / 2;

        part(context, texture, startX + armW, y, head, head, 8, 8, 8, 8, 64, 64);
        part(context, texture, startX + armW, y, head, head, 40, 8, 8, 8, 64, 64);

        int torsoY = y + head;
        // The slim flag narrows both the on-screen arm and the sampled region to 3 columns, so no
        // texture is stretched.
        part(context, texture, startX, torsoY, armW, armH, 44, 20, arm, 12, 64, 64);
        part(context, texture, startX, torsoY, armW, armH, 44, 36, arm, 12, 64, 64);
        part(context, texture, startX + armW, torsoY, bodyW, bodyH, 20, 20, 8, 12, 64, 64);
        part(context, texture, startX + armW, torsoY, bodyW, bodyH, 20, 36, 8, 12, 64, 64);
        part(context, texture, startX + armW + bodyW, torsoY, armW, armH, 36, 52, arm, 12, 64, 64);
        part(context, texture, startX + armW + bodyW, torsoY, armW, armH, 52, 52, arm, 12, 64, 64);

        int legsY = torsoY + bodyH;
        part(context, texture, startX + armW, legsY, legW, legH, 4, 20, 4, 12, 64, 64);
        part(context, texture, startX + armW, legsY, legW, legH, 4, 36, 4, 12, 64, 64);
        part(context, texture, startX + armW + legW, legsY, legW, legH, 20, 52, 4, 12, 64, 64);
        part(context, texture, startX + armW + legW, legsY, legW, legH, 4, 52, 4, 12, 64, 64);
    }

    /**
     * Unlike drawSkin there is no centering: x and y are the top-left corner, and the 8 by 8 face
     * is scaled to size.
     */
    static void drawHead(GuiGraphicsExtractor context, Identifier texture, int x, int y, int size) {
        part(context, texture, x, y, size, size, 8, 8, 8, 8, 64, 64);
        part(context, texture, x, y, size, size, 40, 8, 8, 8, 64, 64);
    }

    static void drawCapeIcon(GuiGraphicsExtractor context, Identifier texture, int x, int y, int width, int height, int textureWidth, int textureHeight) {
        // Only textures of at least 22 by 17 have the 10 by 16 region at 1,1 cropped out. Smaller
        // ones are drawn whole, scaled to width by height.
        if (textureWidth >= 22 && textureHeight >= 17) {
            part(context, texture, x, y, width, height, 1, 1, 10, 16, textureWidth, textureHeight);
        } else {
            context.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0.0F, 0.0F, width, height, textureWidth, textureHeight, textureWidth, textureHeight);
        }
    }

    /**
     * width and height are the on-screen size and regionWidth and regionHeight the source size, so
     * blit scales between them. At scale 4 an 8 by 8 head region fills 32 by 32.
     */
    private static void part(GuiGraphicsExtractor context, Identifier texture, int x, int y, int width, int height, int u, int v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        context.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, u, v, width, height, regionWidth, regionHeight, textureWidth, textureHeight);
    }
}
