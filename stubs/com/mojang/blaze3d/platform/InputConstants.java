// Stand-in for the game's class (Minecraft is served by no registry here): the members the mod and the example host use.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_H = 72;
    public static final int KEY_RETURN = 257;
    public static final int KEY_NUMPADENTER = 335;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }
}
