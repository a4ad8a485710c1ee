/*
 * Builds a merged player profile for a username by querying several public web services in a fixed
 * order on a small daemon thread pool. fetch trims the name and hands it to fetchBlocking, which
 * asks Mojang, then Crafty, then Laby and NameMC, but only when a UUID was found; otherwise it
 * tries a Laby name search. Each lookup sits in its own try block, so a failing service adds a
 * warning and the remaining lookups still run. Results gather in shared local lists, with hash
 * sets that drop repeated textures. normalizeUsernames then sorts and collapses the names before
 * everything is copied into unmodifiable lists.
 */
package net.jalviren.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PlayerProfileService {
	private static final String USER_AGENT = "PlayerHistoryMod/0.1 (+https://crafty.gg/public-api)";

	/**
	 * Each service's scheme and host; the system property playerhistory.<service> points it elsewhere.
	 */
	private static final String MOJANG = System.getProperty("playerhistory.mojang", "https://api.mojang.com");
	private static final String CRAFTY = System.getProperty("playerhistory.crafty", "https://api.crafty.gg");
	private static final String LABY = System.getProperty("playerhistory.laby", "https://laby.net");
	private static final String NAMEMC = System.getProperty("playerhistory.namemc", "https://api.namemc.com");

	/**
	 * Shows a parsed date such as 2021-03-04 as "Mar 4, 2021"; the fixed English locale keeps
	 * month names the same whatever the user's locale.
	 */
	private static final DateTimeFormatter DISPLAY_DATE =
			DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.ENGLISH);

	/**
	 * One client is shared by every request; the NORMAL policy follows redirects except from HTTPS
	 * to HTTP.
	 */
	private static final HttpClient HTTP = HttpClient.newBuilder()
			.followRedirects(HttpClient.Redirect.NORMAL)
			.build();
	/** A service that never answers becomes a warning instead of holding a lookup thread forever. */
	private static final Duration TIMEOUT = Duration.ofSeconds(10);

	/**
	 * Puts newer dated names first, then all undated names, breaking ties by case-insensitive
	 * name. For example, 2022-01-01 sorts before 2020-05-05, which sorts before an undated entry.
	 */
	private static final Comparator<UsernameEntry> USERNAME_ORDER = (first, second) -> {
		LocalDate firstDate = first.sortDate();
		LocalDate secondDate = second.sortDate();
		if (firstDate != null && secondDate != null) {
			// The operands are reversed to get descending date order.
			int date = secondDate.compareTo(firstDate);
			if (date != 0) {
				return date;
			}
		} else if (firstDate != null) {
			return -1;
		} else if (secondDate != null) {
			return 1;
		}

		return first.username().compareToIgnoreCase(second.username());
	};

	/**
	 * At most four lookups run at once; the daemon threads do not keep the JVM alive while a
	 * request is pending.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, runnable -> {
		Thread thread = new Thread(runnable, "Player History API");
		thread.setDaemon(true);
		return thread;
	});

	private PlayerProfileService() {
	}

	/**
	 * Returns at once. The future completes on a pool thread, and service errors are recorded as
	 * profile warnings rather than completing it exceptionally. A null name becomes the empty
	 * string.
	 */
	public static CompletableFuture<PlayerProfile> fetch(String username) {
		String cleanName = username == null ? "" : username.trim();
		return CompletableFuture.supplyAsync(() -> fetchBlocking(cleanName), EXECUTOR);
	}

	/**
	 * Later sources overwrite earlier ones. currentName and uuid start from the request, are
	 * replaced by Mojang, then by Crafty where it has those fields, and the Laby snippet can
	 * replace the name again. Each texture list travels with a hash set, so a reader skips hashes
	 * already collected.
	 */
	private static PlayerProfile fetchBlocking(String requestedName) {
		List<UsernameEntry> usernames = new ArrayList<>();
		List<ProfileTexture> skins = new ArrayList<>();
		List<ProfileTexture> capes = new ArrayList<>();
		// Crafty capes are kept apart and used only if Laby yields no capes.
		List<ProfileTexture> craftyCapes = new ArrayList<>();
		List<String> sources = new ArrayList<>();
		List<String> warnings = new ArrayList<>();
		Set<String> skinHashes = new LinkedHashSet<>();
		Set<String> capeHashes = new LinkedHashSet<>();
		Set<String> craftyCapeHashes = new LinkedHashSet<>();

		String currentName = requestedName;
		String uuid = null;
		boolean claimed = false;
		// -1 means NameMC gave no answer; PlayerProfile.hasAnyPublicData counts 0 or more as data.
		int nameMcFriendsCount = -1;

		try {
			MojangProfile mojangProfile = fetchMojangProfile(requestedName);
			if (mojangProfile != null) {
				currentName = mojangProfile.name();
				uuid = mojangProfile.dashedUuid();
				sources.add("Mojang");
			}
		} catch (Exception exception) {
			warnings.add("Mojang profile lookup failed: " + shortMessage(exception));
		}

		try {
			JsonObject data = fetchCrafty(requestedName);
			if (data != null) {
				currentName = text(data, "username", currentName);
				uuid = text(data, "uuid", uuid);
				// Any non-null claimed_at counts as claimed; a missing key or JSON null counts as
				// unclaimed.
				claimed = !isNull(data, "claimed_at");
				sources.add("Crafty");

				readCraftyUsernames(data, usernames);
				readCraftyTextures(data, "skins", ProfileTexture.Kind.SKIN, skins, skinHashes);
				readCraftyTextures(data, "capes", ProfileTexture.Kind.CAPE, craftyCapes, craftyCapeHashes);
			}
		} catch (Exception exception) {
			warnings.add("Crafty API failed: " + shortMessage(exception));
		}

		// Laby and NameMC are looked up by UUID, so they are skipped when neither Mojang nor
		// Crafty supplied one.
		if (uuid != null && !uuid.isBlank()) {
			try {
				JsonObject labySnippet = fetchLabySnippet(uuid);
				if (labySnippet != null) {
					JsonObject user = object(labySnippet, "user");
					if (user != null) {
						currentName = text(user, "username", currentName);
					}
					readLabyUsernames(labySnippet, usernames);
					sources.add("Laby");
				}
			} catch (Exception exception) {
				warnings.add("Laby profile snippet failed: " + shortMessage(exception));
			}

			try {
				ProfileTexture labySkin = fetchLabySkin(uuid);
				// Set.add returns false for a hash already seen, so a Laby skin identical to a
				// Crafty skin is not listed twice.
				if (labySkin != null && skinHashes.add(labySkin.hash())) {
					skins.add(labySkin);
				}
			} catch (Exception exception) {
				warnings.add("Laby skin texture failed: " + shortMessage(exception));
			}

			try {
				JsonObject labyTextures = fetchLabyTextures(uuid);
				// Laby is credited only when it added at least one new cape; readLabyCapes accepts
				// a null response.
				int before = capes.size();
				readLabyCapes(labyTextures, capes, capeHashes);
				if (capes.size() > before) {
					// Laby may already be listed from the snippet; dedupeStrings at the end
					// collapses the repeat.
					sources.add("Laby");
				}
			} catch (Exception exception) {
				warnings.add("Laby cape textures failed: " + shortMessage(exception));
			}

			try {
				JsonArray nameMcFriends = fetchNameMcFriends(uuid);
				if (nameMcFriends != null) {
					nameMcFriendsCount = nameMcFriends.size();
					sources.add("NameMC");
				}
			} catch (Exception exception) {
				warnings.add("NameMC friends API failed: " + shortMessage(exception));
			}
		} else {
			// Without a UUID only the search endpoint is called; its response is discarded and
			// only a failure is reported, as a warning.
			try {
				probeLabySearch(requestedName);
			} catch (Exception exception) {
				warnings.add("Laby search unavailable: " + shortMessage(exception));
			}
		}

		// Crafty capes fill in only when Laby produced none, so the two cape sources are never
		// mixed.
		if (capes.isEmpty() && !craftyCapes.isEmpty()) {
			capes.addAll(craftyCapes);
			capeHashes.addAll(craftyCapeHashes);
		}

		// Ensures one username row whenever a name is known. It carries the literal date
		// "Current", the source "Merged" and no sort date.
		if (usernames.isEmpty() && currentName != null && !currentName.isBlank()) {
			usernames.add(new UsernameEntry(
					currentName,
					"Current",
					"Merged"
			));
		}

		// A blank resolved name falls back to the request. List.copyOf gives unmodifiable lists,
		// so changes to the working lists cannot reach the profile.
		return new PlayerProfile(
				requestedName,
				currentName == null || currentName.isBlank() ? requestedName : currentName,
				uuid,
				claimed,
				nameMcFriendsCount,
				List.copyOf(normalizeUsernames(usernames)),
				List.copyOf(skins),
				List.copyOf(capes),
				List.copyOf(dedupeStrings(sources)),
				List.copyOf(warnings)
		);
	}

	/**
	 * A response without an id is treated as no such player; the id is passed through dashUuid so
	 * every later service gets the dashed form.
	 */
	private static MojangProfile fetchMojangProfile(String username) throws IOException, InterruptedException {
		JsonObject json = getJson(MOJANG + "/users/profiles/minecraft/" + encodePath(username));
		if (json == null || !json.has("id")) {
			return null;
		}
		return new MojangProfile(
				text(json, "name", username),
				dashUuid(text(json, "id", ""))
		);
	}

	/**
	 * Requires success to be true and data to be an object; any other body counts as no profile
	 * rather than an error.
	 */
	private static JsonObject fetchCrafty(String username) throws IOException, InterruptedException {
		JsonObject root = getJson(CRAFTY + "/api/v2/players/" + encodePath(username));
		if (root == null || !bool(root, "success", false) || !root.has("data") || !root.get("data").isJsonObject()) {
			return null;
		}
		return root.getAsJsonObject("data");
	}

	/**
	 * dashUuid also normalises a UUID that Crafty supplied without dashes.
	 */
	private static JsonObject fetchLabySnippet(String uuid) throws IOException, InterruptedException {
		return getJson(LABY + "/api/user/" + dashUuid(uuid) + "/get-snippet");
	}

	/**
	 * fetchBlocking uses only the array length; a body that is not an array yields null, so NameMC
	 * is not credited.
	 */
	private static JsonArray fetchNameMcFriends(String uuid) throws IOException, InterruptedException {
		return getJsonArray(NAMEMC + "/profile/" + dashUuid(uuid) + "/friends");
	}

	private static JsonObject fetchLabyTextures(String uuid) throws IOException, InterruptedException {
		return getJson(LABY + "/api/v3/user/" + dashUuid(uuid) + "/textures");
	}

	/**
	 * The skin arrives as raw PNG bytes and is stored inline as Base64, with its SHA-256 hex as
	 * the dedupe hash. An empty body means no skin.
	 */
	private static ProfileTexture fetchLabySkin(String uuid) throws IOException, InterruptedException {
		String dashedUuid = dashUuid(uuid);
		byte[] bytes = getBytes(LABY + "/texture/profile/skin/" + dashedUuid + ".png", "image/png");
		if (bytes.length == 0) {
			return null;
		}

		String hash = sha256(bytes);
		String encoded = Base64.getEncoder().encodeToString(bytes);
		return new ProfileTexture(
				ProfileTexture.Kind.SKIN,
				"laby-" + dashedUuid,
				"Current Laby skin",
				"Current",
				"Laby",
				"Laby",
				hash,
				encoded,
				null,
				false
		);
	}

	private static void probeLabySearch(String username) throws IOException, InterruptedException {
		getJson(LABY + "/api/search/names/" + encodePath(username));
	}

	/**
	 * Accepts username or name, and changed_at or last_seen_at, preferring the first of each pair.
	 * Non-object and nameless entries are skipped.
	 */
	private static void readLabyUsernames(JsonObject data, List<UsernameEntry> usernames) {
		JsonArray array = array(data, "name_history");
		if (array == null) {
			return;
		}

		for (JsonElement element : array) {
			if (!element.isJsonObject()) {
				continue;
			}
			JsonObject object = element.getAsJsonObject();
			String username = text(object, "username", text(object, "name", ""));
			if (username.isBlank()) {
				continue;
			}
			usernames.add(usernameEntry(
					username,
					text(object, "changed_at", text(object, "last_seen_at", "")),
					"Laby"
			));
		}
	}

	/**
	 * Skips non-object entries, hidden names and blank names; changed_at becomes the display and
	 * sort date.
	 */
	private static void readCraftyUsernames(JsonObject data, List<UsernameEntry> usernames) {
		JsonArray array = array(data, "usernames");
		if (array == null) {
			return;
		}

		for (JsonElement element : array) {
			if (!element.isJsonObject()) {
				continue;
			}
			JsonObject object = element.getAsJsonObject();
			if (bool(object, "hidden", false)) {
				continue;
			}

			String username = text(object, "username", "");
			if (username.isBlank()) {
				continue;
			}

			usernames.add(usernameEntry(
					username,
					text(object, "changed_at", ""),
					"Crafty"
			));
		}
	}

	/**
	 * Skips hidden, banned and deleted entries, entries missing texture data or a hash, and hashes
	 * already seen by this set.
	 */
	private static void readCraftyTextures(
			JsonObject data,
			String key,
			ProfileTexture.Kind kind,
			List<ProfileTexture> textures,
			Set<String> hashes
	) {
		JsonArray array = array(data, key);
		if (array == null) {
			return;
		}

		// index counts only kept entries, so labels have no gaps: if the second entry is skipped,
		// the third becomes "Skin 2". Capes use their own name when they have one.
		int index = 1;
		for (JsonElement element : array) {
			if (!element.isJsonObject()) {
				continue;
			}
			JsonObject object = element.getAsJsonObject();
			if (bool(object, "hidden", false)
					|| bool(object, "banned", false)
					|| !isNull(object, "deleted_at")) {
				continue;
			}

			String texture = text(object, "texture", "");
			String hash = text(object, "hash", "");
			if (texture.isBlank() || hash.isBlank() || !hashes.add(hash)) {
				continue;
			}

			String label = kind == ProfileTexture.Kind.CAPE
					? text(object, "name", "Cape " + index)
					: "Skin " + index;
			textures.add(new ProfileTexture(
					kind,
					text(object, "id", hash),
					label,
					formatDate(text(object, "changed_at", text(object, "created_at", ""))),
					formatPlayers(integer(object, "players_count", 0)),
					"Crafty",
					hash,
					texture,
					null,
					bool(object, "slim", false)
			));
			index++;
		}
	}

	/**
	 * Reads the CAPE array of the Laby textures response. These capes carry no inline image: the
	 * URL is built from image_hash, and the hash also serves as id when texture_id is missing.
	 */
	private static void readLabyCapes(JsonObject data, List<ProfileTexture> textures, Set<String> hashes) {
		if (data == null) {
			return;
		}

		JsonArray array = array(data, "CAPE");
		if (array == null) {
			return;
		}

		int index = 1;
		for (JsonElement element : array) {
			if (!element.isJsonObject()) {
				continue;
			}
			JsonObject object = element.getAsJsonObject();
			if (bool(object, "hidden", false)) {
				continue;
			}

			String imageHash = text(object, "image_hash", "");
			if (imageHash.isBlank() || !hashes.add(imageHash)) {
				continue;
			}

			String id = text(object, "texture_id", imageHash);
			String firstSeen = text(object, "first_seen_at", text(object, "last_seen_at", ""));
			textures.add(new ProfileTexture(
					ProfileTexture.Kind.CAPE,
					id,
					"Cape " + index,
					formatDate(firstSeen),
					formatPlayers(integer(object, "use_count", 0)),
					"Laby",
					imageHash,
					null,
					LABY + "/api/v3/texture/" + imageHash + "/capeFront.png",
					false
			));
			index++;
		}
	}

	/**
	 * A JSON array, primitive or null body yields null rather than an error.
	 */
	private static JsonObject getJson(String url) throws IOException, InterruptedException {
		JsonElement parsed = getJsonElement(url);
		return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
	}

	private static JsonArray getJsonArray(String url) throws IOException, InterruptedException {
		JsonElement parsed = getJsonElement(url);
		return parsed != null && parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
	}

	/**
	 * Any status of 400 or more becomes an IOException carrying the code. Other statuses are
	 * parsed as they are, and a malformed body makes Gson throw, which the callers in
	 * fetchBlocking catch as a generic Exception.
	 */
	private static JsonElement getJsonElement(String url) throws IOException, InterruptedException {
		HttpRequest request = HttpRequest.newBuilder(URI.create(url))
				.header("Accept", "application/json")
				.header("User-Agent", USER_AGENT)
				.timeout(TIMEOUT)
				.GET()
				.build();

		HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		if (response.statusCode() >= 400) {
			throw new IOException("HTTP " + response.statusCode());
		}

		return JsonParser.parseString(response.body());
	}

	/**
	 * Uses the same status rule as getJsonElement but returns the raw body, which fetchLabySkin
	 * hashes and encodes.
	 */
	private static byte[] getBytes(String url, String accept) throws IOException, InterruptedException {
		HttpRequest request = HttpRequest.newBuilder(URI.create(url))
				.header("Accept", accept)
				.header("User-Agent", USER_AGENT)
				.timeout(TIMEOUT)
				.GET()
				.build();

		HttpResponse<byte[]> response = HTTP.send(request, HttpResponse.BodyHandlers.ofByteArray());
		if (response.statusCode() >= 400) {
			throw new IOException("HTTP " + response.statusCode());
		}

		return response.body();
	}

	/**
	 * URLEncoder uses form encoding, where a space becomes +. Replacing it with %20 makes the
	 * result valid in a path segment, so "a b" becomes a%20b.
	 */
	private static String encodePath(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/**
	 * Puts dashes back in 8-4-4-4-12 groups. Null is returned as null, and input that is not 32
	 * characters once its dashes are removed comes back unchanged.
	 */
	private static String dashUuid(String rawUuid) {
		if (rawUuid == null) {
			return null;
		}

		String compact = rawUuid.replace("-", "");
		if (compact.length() != 32) {
			return rawUuid;
		}

		return compact.substring(0, 8)
				+ "-"
				+ compact.substring(8, 12)
				+ "-"
				+ compact.substring(12, 16)
				+ "-"
				+ compact.substring(16, 20)
				+ "-"
				+ compact.substring(20);
	}

	private static String formatDate(String raw) {
		return dateInfo(raw).display();
	}

	private static UsernameEntry usernameEntry(String username, String rawDate, String source) {
		DateInfo date = dateInfo(rawDate);
		return new UsernameEntry(username, date.display(), source, date.sortDate());
	}

	/**
	 * Keeps only the text before a T, so 2020-05-05T10:00:00Z is read as 2020-05-05 and shown as
	 * "May 5, 2020". Unparseable text is shown as it is, with no sort date, and blank input gives
	 * "Unknown date".
	 */
	private static DateInfo dateInfo(String raw) {
		if (raw == null || raw.isBlank()) {
			return new DateInfo("Unknown date", null);
		}

		String date = raw.contains("T") ? raw.substring(0, raw.indexOf('T')) : raw;
		try {
			LocalDate parsed = LocalDate.parse(date);
			return new DateInfo(parsed.format(DISPLAY_DATE), parsed);
		} catch (DateTimeParseException ignored) {
			return new DateInfo(date, null);
		}
	}

	/**
	 * Zero or negative counts give an empty string; other counts get digit grouping, so 12345
	 * becomes "12,345 players".
	 */
	private static String formatPlayers(int players) {
		if (players <= 0) {
			return "";
		}
		return String.format(Locale.ENGLISH, "%,d players", players);
	}

	/**
	 * Writes two lowercase hex digits per byte, giving 64 characters; a missing algorithm is
	 * rethrown as an unchecked exception.
	 */
	private static String sha256(byte[] bytes) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hashed = digest.digest(bytes);
			StringBuilder builder = new StringBuilder(hashed.length * 2);
			for (byte value : hashed) {
				builder.append(String.format(Locale.ROOT, "%02x", value));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException exception) {
			throw new IllegalStateException(exception);
		}
	}

	/**
	 * Removes repeats while keeping first-seen order.
	 */
	private static List<String> dedupeStrings(List<String> values) {
		return new ArrayList<>(new LinkedHashSet<>(values));
	}

	/**
	 * Sorts dated entries ahead of undated ones, then folds each entry into an earlier row with
	 * the same name (ignoring case) whose date is within seven days or that is undated on either
	 * side. For example, Crafty's Steve on 2020-01-01 and Laby's Steve on 2020-01-05 become one
	 * row dated 2020-01-05 with source "Laby, Crafty".
	 */
	private static List<UsernameEntry> normalizeUsernames(List<UsernameEntry> entries) {
		List<UsernameEntry> sorted = new ArrayList<>(entries);
		sorted.sort(USERNAME_ORDER);

		List<UsernameEntry> result = new ArrayList<>();
		for (UsernameEntry entry : sorted) {
			if (entry.username().isBlank()) {
				continue;
			}

			// Dated entries sort first, so any dated row for this name is already in result when
			// an undated one arrives; that undated entry is dropped.
			if (entry.sortDate() == null && hasDatedName(result, entry.username())) {
				continue;
			}

			boolean merged = false;
			for (int index = 0; index < result.size(); index++) {
				UsernameEntry existing = result.get(index);
				if (sameUsernamePeriod(existing, entry)) {
					result.set(index, mergeUsernameEntries(existing, entry));
					merged = true;
					break;
				}
			}

			if (!merged) {
				result.add(entry);
			}
		}

		result.sort(USERNAME_ORDER);
		return result;
	}

	private static boolean hasDatedName(List<UsernameEntry> entries, String username) {
		for (UsernameEntry entry : entries) {
			if (sameUsername(entry.username(), username) && entry.sortDate() != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True for the same name ignoring case when the dates are at most seven days apart or either
	 * date is missing.
	 */
	private static boolean sameUsernamePeriod(UsernameEntry first, UsernameEntry second) {
		if (!sameUsername(first.username(), second.username())) {
			return false;
		}

		if (first.sortDate() != null && second.sortDate() != null) {
			long days = Math.abs(ChronoUnit.DAYS.between(first.sortDate(), second.sortDate()));
			return days <= 7;
		}

		return first.sortDate() == null || second.sortDate() == null;
	}

	private static UsernameEntry mergeUsernameEntries(UsernameEntry first, UsernameEntry second) {
		UsernameEntry dated = betterDatedEntry(first, second);
		String source = mergeSources(first.source(), second.source());
		return new UsernameEntry(dated.username(), dated.date(), source, dated.sortDate());
	}

	/**
	 * Prefers the dated entry, and of two dated entries the later one; equal dates keep the first.
	 */
	private static UsernameEntry betterDatedEntry(UsernameEntry first, UsernameEntry second) {
		if (first.sortDate() == null) {
			return second;
		}
		if (second.sortDate() == null) {
			return first;
		}
		return second.sortDate().isAfter(first.sortDate()) ? second : first;
	}

	/**
	 * Drops null or blank sources and joins the rest after removing exact repeats, so "Laby" plus
	 * "Laby" gives "Laby".
	 */
	private static String mergeSources(String first, String second) {
		List<String> sources = new ArrayList<>();
		if (first != null && !first.isBlank()) {
			sources.add(first);
		}
		if (second != null && !second.isBlank()) {
			sources.add(second);
		}
		return String.join(", ", dedupeStrings(sources));
	}

	private static boolean sameUsername(String first, String second) {
		return first.equalsIgnoreCase(second);
	}

	private static JsonArray array(JsonObject object, String key) {
		return object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : null;
	}

	private static JsonObject object(JsonObject object, String key) {
		return object.has(key) && object.get(key).isJsonObject() ? object.getAsJsonObject(key) : null;
	}

	/**
	 * Returns a present, non-null value as a string, which Gson also produces from numbers and
	 * booleans; a missing key or JSON null gives the fallback.
	 */
	private static String text(JsonObject object, String key, String fallback) {
		if (object.has(key) && !object.get(key).isJsonNull()) {
			return object.get(key).getAsString();
		}
		return fallback;
	}

	private static boolean bool(JsonObject object, String key, boolean fallback) {
		if (object.has(key) && !object.get(key).isJsonNull()) {
			return object.get(key).getAsBoolean();
		}
		return fallback;
	}

	private static int integer(JsonObject object, String key, int fallback) {
		if (object.has(key) && !object.get(key).isJsonNull()) {
			return object.get(key).getAsInt();
		}
		return fallback;
	}

	/**
	 * A missing key and an explicit JSON null both count as null.
	 */
	private static boolean isNull(JsonObject object, String key) {
		return !object.has(key) || object.get(key).isJsonNull();
	}

	/**
	 * Uses the exception's class name when the message is null or blank; a message such as "HTTP
	 * 404" from getJsonElement is used as it is.
	 */
	private static String shortMessage(Exception exception) {
		String message = exception.getMessage();
		return message == null || message.isBlank() ? exception.getClass().getSimpleName() : message;
	}

	private record MojangProfile(String name, String dashedUuid) {
	}

	/**
	 * sortDate is null whenever display is not a parsed date.
	 */
	private record DateInfo(String display, LocalDate sortDate) {
	}
}
