// Stand-in for Fabric loader's entrypoint type (Fabric is served by no registry here).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
