// Example host: it stands in for the game's start (Minecraft and Fabric loader are served by no registry here). It
// creates the client entrypoint named in each fabric.mod.json on the class path and calls it, then plays the user's
// part for each name on its command line: H, a tick, the name typed into the search screen, Enter, then ticks and
// frames until the profile and its textures have loaded, and prints that frame's lines.
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class ExampleHost {
    private static final long TIME_LIMIT_MILLIS = 15_000;

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        loadMods();
        Minecraft client = Minecraft.getInstance();
        for (String name : args) {
            // With no screen open, H reaches the key mapping; on a profile screen, the screen takes it.
            client.pressKey(InputConstants.KEY_H);
            client.tick();
            client.type(name);
            client.pressKey(InputConstants.KEY_RETURN);
            System.out.println("== " + name);
            frameWhen(client, ExampleHost::profileLoaded).forEach(System.out::println);
        }
    }

    public static void loadMods() throws Exception {
        for (URL modJson : Collections.list(ExampleHost.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(modJson.openStream(), StandardCharsets.UTF_8)) {
                JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                for (JsonElement entrypoint : entrypoints == null || !entrypoints.has("client") ? List.<JsonElement>of() : entrypoints.getAsJsonArray("client")) {
                    ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
                }
            }
        }
    }

    /** The profile is drawn, and no preview or card still waits for its texture. */
    public static boolean profileLoaded(List<String> frame) {
        String information = Component.translatable("playerhistory.section.player_information").getString();
        String textureLoading = Component.translatable("playerhistory.loading.texture").getString();
        return frame.stream().anyMatch(line -> line.contains(information))
                && frame.stream().noneMatch(line -> line.startsWith("text \"...\"") || line.contains(textureLoading));
    }

    /** Ticks and draws frames until one passes the check or the time limit passes; returns the last frame. */
    public static List<String> frameWhen(Minecraft client, Predicate<List<String>> ready) throws InterruptedException {
        long deadline = System.currentTimeMillis() + TIME_LIMIT_MILLIS;
        List<String> frame = client.render().lines();
        while (!ready.test(frame) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            client.tick();
            frame = client.render().lines();
        }
        return frame;
    }
}
