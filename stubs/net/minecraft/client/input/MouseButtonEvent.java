// Stand-in for the game's record (Minecraft is served by no registry here).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y) {
}
