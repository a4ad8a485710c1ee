// Stand-in for the game's font (Minecraft is served by no registry here): every character 6 px wide.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) {
        return text.length() * 6;
    }
}
