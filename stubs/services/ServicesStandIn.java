// Stand-in for the four web services the mod asks (Mojang, Crafty, Laby and NameMC, which no machine here can
// reach): one HTTP server on this machine, each service under a prefix of its own (/mojang, /crafty, /laby,
// /namemc), answering from a data file of made-up players and the PNG files beside it.
// Start: java services.ServicesStandIn PORT stubs/services/data/players.json
package services;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves made-up player data over HTTP on the loopback address, reading the players array from a
 * JSON file and the PNG files named in it from the same folder. Each route is a path pattern
 * paired with a function that builds an answer from the pattern's one captured part, a name, UUID,
 * hash or search text. Requests try the patterns in the order they were registered, and the first
 * full match answers. A null answer becomes a 404 with a JSON error body, a byte array is sent as
 * image/png, and anything else is sent as its JSON text. Texture hashes are the SHA-256 hex of the
 * file bytes, so the cape route finds its image by hashing every listed cape until one matches.
 */
public final class ServicesStandIn {
    private final Path folder;
    private final List<JsonObject> players = new ArrayList<>();
    private final Map<Pattern, Function<String, Object>> routes = new LinkedHashMap<>();

    private ServicesStandIn(Path dataFile) throws IOException {
        this.folder = dataFile.getParent();
        JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject().getAsJsonArray("players")
                .forEach(player -> players.add(player.getAsJsonObject()));
        route("/mojang/users/profiles/minecraft/([^/]+)", name -> mojang(byName(name)));
        route("/crafty/api/v2/players/([^/]+)", name -> crafty(byName(name)));
        route("/laby/api/user/([^/]+)/get-snippet", uuid -> labySnippet(byUuid(uuid)));
        route("/laby/texture/profile/skin/([^/]+)\\.png", uuid -> labySkin(section(byUuid(uuid), "laby")));
        route("/laby/api/v3/user/([^/]+)/textures", uuid -> labyTextures(section(byUuid(uuid), "laby")));
        route("/laby/api/v3/texture/([0-9a-f]+)/capeFront\\.png", this::labyCape);
        route("/laby/api/search/names/([^/]+)", this::labySearch);
        route("/namemc/profile/([^/]+)/friends", uuid -> nameMcFriends(byUuid(uuid)));
    }

    public static HttpServer start(int port, Path dataFile) throws IOException {
        ServicesStandIn services = new ServicesStandIn(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", services::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Services stand-in on http://localhost:" + server.getAddress().getPort());
    }

    private void route(String pattern, Function<String, Object> answer) {
        routes.put(Pattern.compile(pattern), answer);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object answer = null;
        String path = exchange.getRequestURI().getPath();
        for (Map.Entry<Pattern, Function<String, Object>> route : routes.entrySet()) {
            Matcher matcher = route.getKey().matcher(path);
            if (matcher.matches()) {
                answer = route.getValue().apply(matcher.group(1));
                break;
            }
        }
        int status = answer == null ? 404 : 200;
        byte[] body = answer instanceof byte[] png ? png
                : (answer == null ? "{\"error\":\"Not Found\",\"path\":\"" + path + "\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png" : "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject mojang(JsonObject player) {
        if (player == null) {
            return null;
        }
        JsonObject body = new JsonObject();
        body.addProperty("id", text(player, "uuid").replace("-", ""));
        body.addProperty("name", text(player, "name"));
        return body;
    }

    /** Crafty knows the players with a "crafty" section; its textures come inline with their SHA-256 hash. */
    private JsonObject crafty(JsonObject player) {
        JsonObject crafty = section(player, "crafty");
        if (crafty == null) {
            return null;
        }
        JsonObject data = new JsonObject();
        data.addProperty("username", text(player, "name"));
        data.addProperty("uuid", text(player, "uuid"));
        data.add("claimed_at", player.get("claimed"));
        JsonArray usernames = new JsonArray();
        for (JsonObject entry : list(crafty, "names")) {
            JsonObject row = new JsonObject();
            row.addProperty("username", text(entry, "name"));
            row.add("changed_at", entry.get("date"));
            row.addProperty("hidden", flag(entry, "hidden"));
            usernames.add(row);
        }
        data.add("usernames", usernames);
        data.add("skins", craftyTextures(list(crafty, "skins")));
        data.add("capes", craftyTextures(list(crafty, "capes")));
        JsonObject root = new JsonObject();
        root.addProperty("success", true);
        root.add("data", data);
        return root;
    }

    private JsonArray craftyTextures(List<JsonObject> textures) {
        JsonArray array = new JsonArray();
        for (JsonObject texture : textures) {
            byte[] png = file(texture);
            JsonObject row = new JsonObject();
            row.addProperty("texture", Base64.getEncoder().encodeToString(png));
            row.addProperty("hash", sha256(png));
            row.add("name", texture.get("name"));
            row.add("created_at", texture.get("date"));
            row.add("players_count", texture.get("players"));
            row.addProperty("slim", flag(texture, "slim"));
            row.addProperty("hidden", flag(texture, "hidden"));
            array.add(row);
        }
        return array;
    }

    /** Laby shows a hidden name as "-". */
    private JsonObject labySnippet(JsonObject player) {
        JsonObject laby = section(player, "laby");
        if (laby == null) {
            return null;
        }
        JsonObject user = new JsonObject();
        JsonArray history = new JsonArray();
        for (JsonObject entry : list(laby, "names")) {
            JsonObject row = new JsonObject();
            row.addProperty("username", flag(entry, "hidden") ? "-" : text(entry, "name"));
            row.add("changed_at", entry.get("date"));
            history.add(row);
        }
        user.addProperty("uuid", text(player, "uuid"));
        user.addProperty("username", text(player, "name"));
        JsonObject body = new JsonObject();
        body.add("user", user);
        body.add("name_history", history);
        return body;
    }

    private byte[] labySkin(JsonObject laby) {
        return laby == null || !laby.has("skin") ? null : read(text(laby, "skin"));
    }

    private JsonObject labyTextures(JsonObject laby) {
        if (laby == null) {
            return null;
        }
        JsonArray capes = new JsonArray();
        for (JsonObject cape : list(laby, "capes")) {
            JsonObject row = new JsonObject();
            row.addProperty("image_hash", sha256(file(cape)));
            row.add("first_seen_at", cape.get("date"));
            row.add("use_count", cape.get("uses"));
            capes.add(row);
        }
        JsonObject body = new JsonObject();
        body.add("CAPE", capes);
        return body;
    }

    private byte[] labyCape(String hash) {
        for (JsonObject player : players) {
            for (JsonObject cape : list(section(player, "laby"), "capes")) {
                byte[] png = file(cape);
                if (sha256(png).equals(hash)) {
                    return png;
                }
            }
        }
        return null;
    }

    /** The names Laby knows that start with the text, ignoring case. */
    private JsonArray labySearch(String text) {
        JsonArray names = new JsonArray();
        for (JsonObject player : players) {
            String name = text(player, "name");
            if (player.has("laby") && name.toLowerCase(Locale.ROOT).startsWith(text.toLowerCase(Locale.ROOT))) {
                names.add(name);
            }
        }
        return names;
    }

    /** NameMC knows the players with a friend list. */
    private JsonArray nameMcFriends(JsonObject player) {
        if (player == null || !player.has("friends")) {
            return null;
        }
        JsonArray friends = new JsonArray();
        for (JsonElement name : player.getAsJsonArray("friends")) {
            JsonObject friend = byName(name.getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("uuid", text(friend, "uuid"));
            row.addProperty("name", text(friend, "name"));
            friends.add(row);
        }
        return friends;
    }

    private JsonObject byName(String name) {
        for (JsonObject player : players) {
            if (text(player, "name").equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** Takes the UUID dashed or not. */
    private JsonObject byUuid(String uuid) {
        for (JsonObject player : players) {
            if (text(player, "uuid").replace("-", "").equalsIgnoreCase(uuid.replace("-", ""))) {
                return player;
            }
        }
        return null;
    }

    private byte[] file(JsonObject texture) {
        return read(text(texture, "file"));
    }

    private byte[] read(String file) {
        try {
            return Files.readAllBytes(folder.resolve(file));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static JsonObject section(JsonObject player, String key) {
        return player == null || !player.has(key) ? null : player.getAsJsonObject(key);
    }

    private static List<JsonObject> list(JsonObject object, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (object != null && object.has(key)) {
            object.getAsJsonArray(key).forEach(element -> list.add(element.getAsJsonObject()));
        }
        return list;
    }

    private static String text(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static boolean flag(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }

    private static String sha256(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
