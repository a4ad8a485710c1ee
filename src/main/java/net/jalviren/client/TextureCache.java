/*
 * Caches profile textures by their cache key and loads each one once, in the background. get
 * creates a state for a key it has not seen and queues load on a shared pool of two daemon
 * threads. load takes the PNG bytes, from inline Base64 or else over HTTP, and decodes them. It
 * then hands registration with the texture manager to the client's own thread. Callers poll the
 * returned TextureState every frame, and its volatile fields carry the result across threads.
 */
package net.jalviren.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.jalviren.api.ProfileTexture;

public final class TextureCache {
    private static final String USER_AGENT = "PlayerHistoryMod/0.1";
    private static final HttpClient HTTP = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
    /** A server that never answers fails the texture instead of holding a loader thread forever. */
    private static final Duration TIMEOUT = Duration.ofSeconds(10);
    /**
     * Static, so every TextureCache instance shares these two threads and at most two textures
     * load at once. Daemon threads do not keep the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "Player History Texture Loader");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * One state per cache key for the life of this instance. A failed state stays in the map, so
     * later get calls for that key return the error and do not retry.
     */
    private final Map<String, TextureState> states = new ConcurrentHashMap<>();

    public TextureState get(ProfileTexture texture) {
        // computeIfAbsent creates the state and queues its load together, so repeated calls for
        // the same key start a single load.
        return states.computeIfAbsent(texture.cacheKey(), key -> {
            TextureState state = new TextureState();
            state.loading = true;
            EXECUTOR.execute(() -> load(texture, state));
            return state;
        });
    }

    private void load(ProfileTexture texture, TextureState state) {
        try {
            byte[] bytes = bytes(texture);
            NativeImage image = NativeImage.read(bytes);
            // Size is stored on the loader thread before registration; until then the defaults of
            // 64 apply.
            state.width = image.getWidth();
            state.height = image.getHeight();

            Minecraft client = Minecraft.getInstance();
            client.execute(() -> {
                try {
                    Identifier identifier = textureId(texture);
                    DynamicTexture nativeTexture = new DynamicTexture(identifier::toString, image);
                    client.getTextureManager().register(identifier, nativeTexture);
                    state.identifier = identifier;
                    state.loaded = true;
                } catch (Exception textureException) {
                    state.error = textureException.getMessage();
                    // The image is closed here only because registration failed and no texture
                    // took it.
                    image.close();
                } finally {
                    state.loading = false;
                }
            });
        } catch (Exception exception) {
            state.error = exception.getMessage();
            state.loading = false;
        }
    }

    private byte[] bytes(ProfileTexture texture) throws IOException, InterruptedException {
        // Inline Base64 data wins over a URL when both are present.
        if (texture.base64Png() != null && !texture.base64Png().isBlank()) {
            return Base64.getDecoder().decode(texture.base64Png());
        }
        if (texture.url() == null || texture.url().isBlank()) {
            throw new IOException("Missing texture data");
        }
        HttpRequest request = HttpRequest.newBuilder(URI.create(texture.url()))
                .header("User-Agent", USER_AGENT)
                .timeout(TIMEOUT)
                .GET()
                .build();
        HttpResponse<byte[]> response = HTTP.send(request, HttpResponse.BodyHandlers.ofByteArray());
        // Redirects are followed by the client, so only a final status of 400 or more fails; any
        // lower status returns its body.
        if (response.statusCode() >= 400) {
            throw new IOException("HTTP " + response.statusCode());
        }
        return response.body();
    }

    private Identifier textureId(ProfileTexture texture) {
        // Example: key "Skin:Ab C" becomes "Skin/Ab C", then "Skin/Ab_C", then "skin/ab_c", giving
        // playerhistory:dynamic/skin/ab_c. Keys that differ only by case or by replaced characters
        // share one identifier.
        String path = texture.cacheKey().replace(':', '/').replaceAll("[^a-zA-Z0-9/._-]", "_").toLowerCase(Locale.ROOT);
        return Identifier.fromNamespaceAndPath("playerhistory", "dynamic/" + path);
    }

    public static final class TextureState {
        public volatile boolean loading;
        public volatile boolean loaded;
        public volatile String error;
        public volatile Identifier identifier;
        public volatile int width = 64;
        public volatile int height = 64;
    }
}
