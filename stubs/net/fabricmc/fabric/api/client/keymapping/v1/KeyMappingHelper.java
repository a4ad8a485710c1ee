// Stand-in for Fabric API's key mapping helper (Fabric is served by no registry here).
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        return KeyMapping.register(mapping);
    }
}
