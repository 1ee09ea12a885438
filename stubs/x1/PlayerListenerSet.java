// Stand-in for the shrunk listener set of the bundled media library's player: j() queues an event
// under its id, g() delivers the queued events in order to every listener.
package x1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlayerListenerSet {

    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Integer> queuedIds = new ArrayList<>();
    private final List<d0_2> queuedEvents = new ArrayList<>();

    public void add(PlayerListener listener) {
        listeners.add(listener);
    }

    /** Queues {@code event} under {@code eventId}; nothing is delivered until g(). */
    public void j(int eventId, d0_2 event) {
        queuedIds.add(eventId);
        queuedEvents.add(event);
    }

    /** Delivers the queued events, in queue order, to every listener, then empties the queue. */
    public void g() {
        if (queuedEvents.isEmpty()) {
            return;
        }
        List<Integer> ids = List.copyOf(queuedIds);
        List<d0_2> events = new ArrayList<>(queuedEvents);
        queuedIds.clear();
        queuedEvents.clear();
        for (PlayerListener listener : listeners) {
            for (d0_2 event : events) {
                event.sendTo(listener);
            }
            listener.onEvents(ids);
        }
    }
}
