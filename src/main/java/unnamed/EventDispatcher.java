package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands app events to the handlers the home screen added while it is registered; a host that unregisters
 * takes its handlers away with it.
 */
public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();
    private final List<HomeEventHandler> handlers = new ArrayList<HomeEventHandler>();
    private Object host;

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object host) {
        this.host = host;
    }

    public synchronized void unregister(Object host) {
        if (this.host == host) {
            this.host = null;
            handlers.clear();
        }
    }

    public synchronized void addHandler(HomeEventHandler handler) {
        handlers.add(handler);
    }

    /** Gives the event to the handlers until one takes it; false when none did (or no host is registered). */
    public synchronized boolean dispatch(String key, Object value) {
        if (host == null) {
            return false;
        }
        for (HomeEventHandler handler : handlers) {
            if (handler.handle(host, key, value)) {
                return true;
            }
        }
        return false;
    }
}
