/*
 * Checks the search screen's input. Enter, keypad Enter and a click on Search each open the
 * profile screen; the box keeps at most 16 characters and shows a hint while empty; blank names
 * and names with a space or hyphen open nothing.
 */
package net.jalviren.client.gui;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import net.jalviren.TestClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import org.junit.jupiter.api.Test;

class PlayerSearchScreenTest {
    private final Minecraft client = TestClient.client();

    @Test
    void enterKeypadEnterAndTheSearchButtonOpenTheProfile() {
        List<Runnable> submits = List.of(
                () -> client.pressKey(InputConstants.KEY_RETURN),
                () -> client.pressKey(InputConstants.KEY_NUMPADENTER),
                () -> TestClient.clickText(client.render().lines(), "Search"));
        for (Runnable submit : submits) {
            TestClient.openSearch();
            client.type("Mossy_Kettle");
            submit.run();
            assertInstanceOf(PlayerProfileScreen.class, client.screen);
            // The typed name must appear at 32,33, where the profile screen draws the player's
            // name.
            assertTrue(client.render().lines().contains("text \"Mossy_Kettle\" 32,33"));
        }
    }

    @Test
    void theBoxTakesSixteenCharactersAndShowsItsHintWhenEmpty() {
        TestClient.openSearch();
        assertTrue(client.render().lines().stream().anyMatch(line -> line.startsWith("text \"Enter a username\"")));
        // Twenty letters are typed; only the first sixteen reach the box.
        client.type("Abcdefghijklmnopqrst");
        assertTrue(client.render().lines().stream().anyMatch(line -> line.startsWith("text \"Abcdefghijklmnop\" ")));
    }

    @Test
    void aBlankNameOrOneWithOtherCharactersDoesNothing() {
        for (String name : List.of("", "   ", "bad name", "bad-name")) {
            TestClient.openSearch();
            Screen search = client.screen;
            client.type(name);
            client.pressKey(InputConstants.KEY_RETURN);
            // The tick runs any queued task, so a screen change scheduled for later would also be
            // caught.
            client.tick();
            assertSame(search, client.screen);
        }
    }
}
