// Stand-in for the Venus template engine (outside code): the engine's listeners of log events.
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ComponentRegistry {
    private static final ComponentRegistry INSTANCE = new ComponentRegistry();
    private final List<EventListener> listeners = new ArrayList<EventListener>();

    public static ComponentRegistry getInstance() {
        return INSTANCE;
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    void log(String key, Collection<String> values) {
        for (EventListener listener : listeners) {
            listener.logEvent(key, values, "");
        }
    }
}
