// Stand-in for the game's client (Minecraft is served by no registry here): the current screen, a task queue
// run on each tick, the tick listeners, and the host side that passes the user's input to the screen.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final TextureManager textureManager = new TextureManager();
    public final Font font = new Font();
    public final int windowWidth = 854;
    public final int windowHeight = 480;
    public volatile Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        screen.init(this, windowWidth, windowHeight);
    }

    /** Thread-safe: the task runs on the client thread at the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** Host side: runs the queued tasks, then the end-of-tick listeners. */
    public void tick() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    /** Host side: an open screen takes the key; with none, the key mappings bound to it do. */
    public void pressKey(int key) {
        if (screen != null) {
            screen.keyPressed(new KeyEvent(key));
        } else {
            KeyMapping.click(key);
        }
    }

    public void type(String text) {
        for (char character : text.toCharArray()) {
            screen.charTyped(character);
        }
    }

    public void click(double x, double y) {
        screen.mouseClicked(new MouseButtonEvent(x, y), false);
    }

    public void scroll(double notches) {
        screen.mouseScrolled(0, 0, 0, notches);
    }

    /** Host side: one frame of the current screen, as the lines it drew. */
    public GuiGraphicsExtractor render() {
        GuiGraphicsExtractor context = new GuiGraphicsExtractor();
        screen.extractRenderState(context, 0, 0, 0);
        return context;
    }
}
