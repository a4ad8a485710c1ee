// Stand-in for Fabric API's event (Fabric is served by no registry here): keeps its listeners for the host to run.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** Host side: the listeners in the order they registered. */
    public List<T> listeners() {
        return listeners;
    }
}
