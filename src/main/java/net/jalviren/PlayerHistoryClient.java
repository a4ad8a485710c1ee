/*
 * Registers a rebindable key, H by default, in its own keybind category, and checks it at the end
 * of every client tick. Each queued press opens a fresh player search screen. Other code can ask
 * through matchesOpenSearchKey whether a key event is that binding, so the same key can be
 * recognised while a screen is open.
 */
package net.jalviren;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;
import net.jalviren.client.gui.PlayerSearchScreen;

public final class PlayerHistoryClient implements ClientModInitializer {
	public static final String MOD_ID = "playerhistory";

	private static final KeyMapping.Category KEY_CATEGORY = KeyMapping.Category.register(
			Identifier.fromNamespaceAndPath(MOD_ID, "keybinds")
	);

	private static KeyMapping openSearchKey;

	@Override
	public void onInitializeClient() {
		openSearchKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
				"key.playerhistory.open_search",
				InputConstants.Type.KEYSYM,
				InputConstants.KEY_H,
				KEY_CATEGORY
		));

		// consumeClick is drained in a loop, so several presses queued within one tick each open
		// the screen.
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			while (openSearchKey.consumeClick()) {
				openSearch(client);
			}
		});
	}

	private static void openSearch(Minecraft client) {
		client.setScreenAndShow(new PlayerSearchScreen());
	}

	/**
	 * Returns false until onInitializeClient has registered the key, so other code can test a key
	 * event earlier without a null check.
	 */
	public static boolean matchesOpenSearchKey(KeyEvent event) {
		return openSearchKey != null && openSearchKey.matches(event);
	}
}
