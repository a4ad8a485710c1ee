// Stand-in for the game's class (Minecraft is served by no registry here): counts the presses of its key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> REGISTERED = new CopyOnWriteArrayList<>();

    private final int key;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.key = key;
    }

    /** True once for each press queued since. */
    public synchronized boolean consumeClick() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }

    public boolean matches(KeyEvent event) {
        return event.key() == key;
    }

    /** Fabric's side: the mapping then takes the presses of its key. */
    public static KeyMapping register(KeyMapping mapping) {
        REGISTERED.add(mapping);
        return mapping;
    }

    /** Host side: a press of the key queues a click on each mapping bound to it. */
    public static void click(int key) {
        for (KeyMapping mapping : REGISTERED) {
            if (mapping.key == key) {
                synchronized (mapping) {
                    mapping.clicks++;
                }
            }
        }
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
