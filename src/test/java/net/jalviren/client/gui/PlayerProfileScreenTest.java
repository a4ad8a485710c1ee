/*
 * Drives the profile screen through the shared client. openProfile opens search, types a name,
 * presses Enter and returns the first frame. The tests then tick and redraw with frameWhen until a
 * check holds, and read the recorded text and blit lines to check content, textures, card
 * selection, wheel scrolling and the H key.
 */
package net.jalviren.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import example.ExampleHost;
import java.net.ServerSocket;
import java.util.List;
import net.jalviren.TestClient;
import net.jalviren.api.ProfileTexture;
import net.jalviren.client.TextureCache;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

class PlayerProfileScreenTest {
    private final Minecraft client = TestClient.client();

    private List<String> openProfile(String name) {
        TestClient.openSearch();
        client.type(name);
        client.pressKey(InputConstants.KEY_RETURN);
        // The frame is drawn before any tick runs, which is why the first test finds the loading
        // line in it.
        return client.render().lines();
    }

    private static List<String> texts(List<String> frame) {
        // Keeps only text lines and takes what lies between the quotes: "text \"" is 6 characters,
        // and lastIndexOf finds the closing quote before the position.
        return frame.stream().filter(line -> line.startsWith("text ")).map(line -> line.substring(6, line.lastIndexOf('"'))).toList();
    }

    private static void assertDrawn(List<String> frame, String... texts) {
        for (String text : texts) {
            // The supplier builds the full frame dump only when the assertion fails.
            assertTrue(texts(frame).contains(text), () -> text + " is missing from\n" + String.join("\n", frame));
        }
    }

    private static int textY(List<String> frame, String text) {
        return TestClient.position(frame, text)[1];
    }

    @Test
    void showsTheLoadingLineThenTheTranslatedProfile() throws InterruptedException {
        assertDrawn(openProfile("brackenfold"), "brackenfold", "Loading brackenfold...");
        List<String> frame = TestClient.frameWhen(ExampleHost::profileLoaded);

        assertDrawn(frame, "Brackenfold", "Player Information", "UUID", "3f6c1a2e-8b4d-4c7e-9a15-2d7e6b0c4f81",
                "Claimed", "Mojang, Crafty, Laby, NameMC", "NameMC Friends", "2",
                "Username History", "Jul 4, 2023 (Crafty)", "Jan 16, 2022", "Mar 8, 2021", "May 20, 2016 (Laby)",
                "Player Skins", "Jul 5, 2023", "1 players", "Player Capes", "May 1, 2022", "42 players");
        // The warnings heading is drawn only when there are warnings, and Brackenfold has none.
        assertFalse(texts(frame).contains("Source Warnings"));
        // No drawn text may contain a raw playerhistory. key, so every key shown has a
        // translation.
        assertTrue(texts(frame).stream().noneMatch(text -> text.contains("playerhistory.")));

        openProfile("Tinder_Wren");
        frame = TestClient.frameWhen(ExampleHost::profileLoaded);
        assertDrawn(frame, "Unclaimed", "Unknown date", "Current", "Laby", "Apr 1, 2023",
                "Source Warnings", "NameMC friends API failed: HTTP 404");
        // With NameMC failing, the NameMC Friends row is left out.
        assertFalse(texts(frame).contains("NameMC Friends"));
    }

    @Test
    void drawsTexturesFromInlineDataAndTheCapeUrlAndTheErrorOfOneThatFails() throws InterruptedException {
        openProfile("Brackenfold");
        List<String> frame = TestClient.frameWhen(ExampleHost::profileLoaded);
        // The preview's head at scale 8 and a card's cape icon, each registered with the texture manager.
        String skin = frame.stream().filter(line -> line.matches("blit playerhistory:dynamic/skin/\\w+ 115,140 64x64")).findFirst().orElseThrow();
        String cape = frame.stream().filter(line -> line.matches("blit playerhistory:dynamic/cape/\\w+ \\d+,\\d+ 47x76")).findFirst().orElseThrow();
        for (String blit : List.of(skin, cape)) {
            // The id is the blit line's second word; dropping the namespace before the colon gives
            // the path that fromNamespaceAndPath rebuilds, and getTexture must find each one.
            String id = blit.split(" ")[1];
            assertNotNull(client.getTextureManager().getTexture(Identifier.fromNamespaceAndPath("playerhistory", id.substring(id.indexOf(':') + 1))));
        }

        openProfile("Quill_Harrow");
        // The wait ends on the error text itself, and no blit line may follow, so no texture of
        // this profile is drawn.
        frame = TestClient.frameWhen(lines -> texts(lines).contains("Texture could not be loaded"));
        assertDrawn(frame, "Texture could not be loaded");
        assertTrue(frame.stream().noneMatch(line -> line.startsWith("blit ")));
    }

    @Test
    void aTextureWhoseServerNeverAnswersEndsInAnError() throws Exception {
        // The socket is bound but never answers, so the fetch connects and then waits. The loop
        // polls every 100 ms for up to 30 s (30_000_000_000 ns) and expects loading to end with an
        // error set.
        try (ServerSocket silent = new ServerSocket(0)) {
            ProfileTexture texture = new ProfileTexture(ProfileTexture.Kind.CAPE, "silent", "", "", "", "", "", null,
                    "http://localhost:" + silent.getLocalPort() + "/cape.png", false);
            TextureCache.TextureState state = new TextureCache().get(texture);
            long deadline = System.nanoTime() + 30_000_000_000L;
            while (state.loading && System.nanoTime() < deadline) {
                Thread.sleep(100);
            }
            assertFalse(state.loading);
            assertNotNull(state.error);
        }
    }

    @Test
    void clickingACardMakesItThePreview() throws InterruptedException {
        openProfile("Brackenfold");
        TestClient.frameWhen(ExampleHost::profileLoaded);
        // The card lies below the view until the profile is scrolled to its end; the check looks at the top again.
        client.scroll(-100);
        TestClient.clickText(client.render().lines(), "Dec 24, 2020");
        client.scroll(100);
        List<String> selected = client.render().lines();
        // After scrolling back to the top, the selected card sits at 436,788, and its texture id
        // must match the preview's.
        String card = selected.stream().filter(line -> line.matches("blit \\S+ 436,788 47x76")).findFirst().orElseThrow();
        String texture = card.split(" ")[1];
        // The cape preview: 220 px tall at 10:16, in place of the skin's head.
        assertTrue(selected.contains("blit " + texture + " 83,140 137x220"));
        assertTrue(selected.stream().noneMatch(line -> line.endsWith(" 115,140 64x64")));
    }

    @Test
    void theWheelScrollsTwentyEightPixelsANotchWithinTheContent() throws InterruptedException {
        openProfile("Brackenfold");
        TestClient.frameWhen(ExampleHost::profileLoaded);
        assertEquals(88, textY(client.render().lines(), "Player Information"));

        client.scroll(-1);
        // One notch down moves content up 28 px: 88 − 28 = 60.
        assertEquals(60, textY(client.render().lines(), "Player Information"));
        client.scroll(5);
        // Five notches up would reach 200 but clamp at the top, back to 88.
        assertEquals(88, textY(client.render().lines(), "Player Information"));
        // 888 px of content in a 392 px view scroll 496 px at most.
        client.scroll(-100);
        assertEquals(88 - 496, textY(client.render().lines(), "Player Information"));
        // The player's name stays at y 33 while the content scrolls, so it lies outside the
        // scrolled area.
        assertEquals(33, textY(client.render().lines(), "Brackenfold"));
    }

    @Test
    void theOpenSearchKeyOnTheProfileOpensANewSearch() {
        openProfile("Brackenfold");
        // Any key but H leaves the profile open; H then replaces it with a new search screen,
        // since an open screen takes the key itself.
        client.pressKey(74);
        assertInstanceOf(PlayerProfileScreen.class, client.screen);
        client.pressKey(InputConstants.KEY_H);
        assertInstanceOf(PlayerSearchScreen.class, client.screen);
    }
}
