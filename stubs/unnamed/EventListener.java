// Stand-in for the Venus template engine (outside code): told of the engine's log events.
package unnamed;

import java.util.Collection;

public interface EventListener {
    void logEvent(String key, Collection<String> values, String label);
}
