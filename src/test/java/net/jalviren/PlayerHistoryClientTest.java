/*
 * Checks that H with no screen open opens the search screen only at the following tick, and that a
 * second press builds a new screen rather than reusing the first.
 */
package net.jalviren;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.blaze3d.platform.InputConstants;
import net.jalviren.client.gui.PlayerSearchScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.Test;

class PlayerHistoryClientTest {
	private final Minecraft client = TestClient.client();

	@Test
	void eachPressOfHOpensANewSearchScreenAtTheNextTick() {
		client.screen = null;
		client.tick();
		assertNull(client.screen);

		// With no screen open, the press only queues a click on the key mapping, so nothing opens
		// until tick runs the end-of-tick listeners.
		client.pressKey(InputConstants.KEY_H);
		assertNull(client.screen);
		client.tick();
		Screen first = assertInstanceOf(PlayerSearchScreen.class, client.screen);

		client.screen = null;
		client.pressKey(InputConstants.KEY_H);
		client.tick();
		assertNotSame(first, assertInstanceOf(PlayerSearchScreen.class, client.screen));
	}
}
