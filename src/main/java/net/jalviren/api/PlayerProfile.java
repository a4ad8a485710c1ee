/*
 * Holds the merged result of one player lookup. hasAnyPublicData reports whether any service
 * returned a UUID, a friend count of zero or more, usernames, skins or capes.
 */
package net.jalviren.api;

import java.util.List;

public record PlayerProfile(
		String requestedName,
		String currentName,
		String uuid,
		boolean claimed,
		int nameMcFriendsCount,
		List<UsernameEntry> usernames,
		List<ProfileTexture> skins,
		List<ProfileTexture> capes,
		List<String> sources,
		List<String> warnings
) {
	public boolean hasAnyPublicData() {
		return uuid != null
				|| nameMcFriendsCount >= 0
				|| !usernames.isEmpty()
				|| !skins.isEmpty()
				|| !capes.isEmpty();
	}
}
