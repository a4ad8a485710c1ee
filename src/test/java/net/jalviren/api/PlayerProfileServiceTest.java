/*
 * Fetches profiles through PlayerProfileService from the local HTTP services that TestClient
 * starts, and checks how the four sources are merged. The tests cover names, skins and capes with
 * their dates, counts and sources, the claimed flag, the NameMC friend count, and the warnings
 * left by services that fail.
 */
package net.jalviren.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.TimeUnit;
import net.jalviren.TestClient;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlayerProfileServiceTest {
	@BeforeAll
	static void startServices() {
		// Calling client() forces TestClient's static start, which launches the local server and
		// sets the playerhistory.* system properties before any fetch reads them.
		TestClient.client();
	}

	private static PlayerProfile fetch(String name) throws Exception {
		// Waits at most 10 seconds for the future; a slower fetch fails the test with a
		// TimeoutException.
		return PlayerProfileService.fetch(name).get(10, TimeUnit.SECONDS);
	}

	private static List<String> describe(List<ProfileTexture> textures) {
		// Flattens each texture to label|date|players|source|slim, so a whole list can be compared
		// as strings in one assertEquals.
		return textures.stream()
				.map(texture -> texture.label() + "|" + texture.date() + "|" + texture.players() + "|" + texture.source() + "|" + texture.slim())
				.toList();
	}

	@Test
	void mergesAPlayerKnownToAllFourServices() throws Exception {
		PlayerProfile profile = fetch("brackenfold");

		assertEquals("Brackenfold", profile.currentName());
		assertEquals("3f6c1a2e-8b4d-4c7e-9a15-2d7e6b0c4f81", profile.uuid());
		assertTrue(profile.claimed());
		assertEquals(2, profile.nameMcFriendsCount());
		assertEquals(List.of("Mojang", "Crafty", "Laby", "NameMC"), profile.sources());
		assertEquals(List.of(), profile.warnings());
		// The hidden Crafty name is left out, Mossy_Kettle five days apart is one row, Brackenfold seven years
		// apart is two; newest first.
		assertEquals(List.of(
				new UsernameEntry("Brackenfold", "Jul 4, 2023", "Crafty", LocalDate.of(2023, 7, 4)),
				new UsernameEntry("-", "Jan 16, 2022", "Laby", LocalDate.of(2022, 1, 16)),
				new UsernameEntry("Mossy_Kettle", "Mar 8, 2021", "Laby, Crafty", LocalDate.of(2021, 3, 8)),
				new UsernameEntry("Brackenfold", "May 20, 2016", "Laby", LocalDate.of(2016, 5, 20))
		), profile.usernames());
		// The hidden skin is left out, and Laby's current skin repeats Skin 1's bytes.
		assertEquals(List.of("Skin 1|Jul 5, 2023|1,234 players|Crafty|false", "Skin 2|Mar 10, 2021|1 players|Crafty|true"),
				describe(profile.skins()));
		// Laby's capes win over Crafty's, and come as URLs on the Laby service.
		assertEquals(List.of("Cape 1|May 1, 2022|42 players|Laby|false", "Cape 2|Dec 24, 2020|7 players|Laby|false"),
				describe(profile.capes()));
		ProfileTexture cape = profile.capes().getFirst();
		// The expected URL is built from the same system property TestClient set for the Laby
		// service, so the check follows whatever port the server got.
		assertEquals(System.getProperty("playerhistory.laby") + "/api/v3/texture/" + cape.hash() + "/capeFront.png", cape.url());
	}

	@Test
	void showsCraftyCapesWithoutLabyOnesAndWarnsForAServiceThatFails() throws Exception {
		PlayerProfile profile = fetch("Tinder_Wren");

		assertFalse(profile.claimed());
		// With NameMC failing, the friend count is -1, and NameMC is missing from sources while
		// its failure appears under warnings.
		assertEquals(-1, profile.nameMcFriendsCount());
		assertEquals(List.of("Mojang", "Crafty", "Laby"), profile.sources());
		assertEquals(List.of("NameMC friends API failed: HTTP 404"), profile.warnings());
		assertEquals(List.of("Sprout Cape|Apr 1, 2023|88 players|Crafty|false", "Founder's Cape|Nov 20, 2019|310 players|Crafty|false"),
				describe(profile.capes()));
		assertEquals(List.of("Skin 1|Feb 12, 2024|5 players|Crafty|false", "Current Laby skin|Current|Laby|Laby|false"),
				describe(profile.skins()));
		// An undated name sorts last.
		assertEquals(List.of(
				new UsernameEntry("Tinder_Wren", "Feb 13, 2024", "Laby, Crafty", LocalDate.of(2024, 2, 13)),
				new UsernameEntry("Wren_of_Ash", "Unknown date", "Crafty")
		), profile.usernames());
	}

	@Test
	void anUnknownNameKeepsTheNameAsItsOneRow() throws Exception {
		// The padding checks that the name is trimmed: the only username row and currentName both
		// hold it without spaces.
		PlayerProfile profile = fetch(" Nobody_Here ");

		assertNull(profile.uuid());
		assertEquals("Nobody_Here", profile.currentName());
		assertEquals(List.of(), profile.sources());
		// For an unknown name, the only warnings are the Mojang and Crafty failures, in that
		// order.
		assertEquals(List.of("Mojang profile lookup failed: HTTP 404", "Crafty API failed: HTTP 404"), profile.warnings());
		assertEquals(List.of(new UsernameEntry("Nobody_Here", "Current", "Merged")), profile.usernames());
	}
}
