package net.jalviren;

import com.mojang.blaze3d.platform.InputConstants;
import com.sun.net.httpserver.HttpServer;
import example.ExampleHost;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import services.ServicesStandIn;

/**
 * One stand-in for the four services and one loaded mod for the whole test run, joined as the example host joins
 * them; the settings point the mod at the stand-in before any test reaches a service.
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
			HttpServer server = ServicesStandIn.start(0, Path.of("stubs/services/data/players.json"));
			for (String service : List.of("mojang", "crafty", "laby", "namemc")) {
				System.setProperty("playerhistory." + service, "http://localhost:" + server.getAddress().getPort() + "/" + service);
			}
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

	/** The position of the first text of the frame that reads exactly so. */
	public static int[] position(List<String> frame, String text) {
		String prefix = "text \"" + text + "\" ";
		String line = frame.stream().filter(candidate -> candidate.startsWith(prefix)).findFirst().orElseThrow();
		String[] position = line.substring(prefix.length()).split(",");
		return new int[] {Integer.parseInt(position[0]), Integer.parseInt(position[1])};
	}

	public static void clickText(List<String> frame, String text) {
		int[] position = position(frame, text);
		CLIENT.click(position[0] + 1, position[1] + 1);
	}
}
