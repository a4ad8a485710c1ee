// Stand-in for the game's render pipelines (Minecraft is served by no registry here): a name, as nothing is rendered.
package net.minecraft.client.renderer;

public final class RenderPipelines {
    public static final String GUI_TEXTURED = "gui_textured";

    private RenderPipelines() {
    }
}
