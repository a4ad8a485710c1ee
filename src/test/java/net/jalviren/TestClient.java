package net.jalviren;

import com.mojang.blaze3d.platform.InputConstants;
import example.ExampleHost;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;

/**
 * One loaded mod for the whole test run, joined as the example host joins it.
 */
public final class TestClient {
	private static final Minecraft CLIENT = start();

	private TestClient() {
	}

	public static Minecraft client() {
		return CLIENT;
	}

	private static Minecraft start() {
		try {
			ExampleHost.loadMods();
			return Minecraft.getInstance();
		} catch (Exception exception) {
			throw new IllegalStateException(exception);
		}
	}

	/** With no screen open, H and a tick open the search screen. */
	public static void openSearch() {
		CLIENT.screen = null;
		CLIENT.pressKey(InputConstants.KEY_H);
		CLIENT.tick();
	}

	public static List<String> frameWhen(Predicate<List<String>> ready) throws InterruptedException {
		return ExampleHost.frameWhen(CLIENT, ready);
	}

	/** Clicks the first text of the frame that reads exactly so. */
	public static void clickText(List<String> frame, String text) {
		String prefix = "text \"" + text + "\" ";
		String line = frame.stream().filter(candidate -> candidate.startsWith(prefix)).findFirst().orElseThrow();
		String[] position = line.substring(prefix.length()).split(",");
		CLIENT.click(Integer.parseInt(position[0]) + 1, Integer.parseInt(position[1]) + 1);
	}
}
