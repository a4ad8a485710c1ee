// Stand-in for the game's text component (Minecraft is served by no registry here): a translated text, read from
// assets/<id>/lang/en_us.json of each mod whose fabric.mod.json is on the class path.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Component {
    private static Map<String, String> language;

    private final String key;
    private final Object[] args;

    private Component(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    /** The translation with the arguments put in for %s; an unknown key gives the key itself. */
    public String getString() {
        String text = language().get(key);
        return text == null ? key : String.format(Locale.ROOT, text, args);
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            Map<String, String> texts = new HashMap<>();
            try {
                ClassLoader loader = Component.class.getClassLoader();
                for (URL modJson : Collections.list(loader.getResources("fabric.mod.json"))) {
                    String id = read(modJson.openStream()).get("id").getAsString();
                    InputStream lang = loader.getResourceAsStream("assets/" + id + "/lang/en_us.json");
                    if (lang != null) {
                        read(lang).entrySet().forEach(entry -> texts.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            language = texts;
        }
        return language;
    }

    private static JsonObject read(InputStream stream) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
