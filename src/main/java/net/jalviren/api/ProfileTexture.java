/*
 * Describes one skin or cape, carrying either inline Base64 PNG data or a URL. cacheKey prefers
 * the hash, then the id, then a composite of label, date and source.
 */
package net.jalviren.api;

import java.util.Locale;

public record ProfileTexture(
		Kind kind,
		String id,
		String label,
		String date,
		String players,
		String source,
		String hash,
		String base64Png,
		String url,
		boolean slim
) {
	public enum Kind {
		SKIN,
		CAPE
	}

	public String cacheKey() {
		if (hash != null && !hash.isBlank()) {
			return kind.name().toLowerCase(Locale.ROOT) + ":" + hash;
		}
		if (id != null && !id.isBlank()) {
			return kind.name().toLowerCase(Locale.ROOT) + ":" + id;
		}
		return kind.name().toLowerCase(Locale.ROOT) + ":" + label + ":" + date + ":" + source;
	}
}
