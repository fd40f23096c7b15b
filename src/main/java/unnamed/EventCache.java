package unnamed;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The statistics events waiting to be sent, and the batches on their way (by id) until the sender reports back.
 * Used on the statistics thread only (BackgroundThread).
 */
public final class EventCache {
    /** A batch that failed more often than this in a row is dropped. */
    private static final int MAX_RETRY = 3;
    private static final EventCache INSTANCE = new EventCache();
    private final List<StatEvent> pending = new ArrayList<StatEvent>();
    private final Map<String, List<StatEvent>> sending = new LinkedHashMap<String, List<StatEvent>>();
    private int lastId;

    public static EventCache getInstance() {
        return INSTANCE;
    }

    void add(StatEvent event) {
        pending.add(event);
    }

    /** Takes the waiting events as one batch: {id, JSON array of the events}, or null when none wait. */
    public String[] takeBatch() {
        if (pending.isEmpty()) {
            return null;
        }
        JSONArray events = new JSONArray();
        for (StatEvent event : pending) {
            events.put(event.toJson());
        }
        String id = String.valueOf(++lastId);
        sending.put(id, new ArrayList<StatEvent>(pending));
        pending.clear();
        return new String[]{id, events.toString()};
    }

    /** Puts batch {@code id} back in front of the queue when it failed {@code count} times in a row (0 = sent). */
    public void retry(int count, String id) {
        List<StatEvent> batch = sending.get(id);
        if (batch != null && count > 0 && count <= MAX_RETRY) {
            pending.addAll(0, batch);
        }
    }

    public void remove(String id) {
        sending.remove(id);
    }

    /** Puts every batch still waiting for an answer back in the queue. */
    public void flush() {
        List<StatEvent> unanswered = new ArrayList<StatEvent>();
        for (List<StatEvent> batch : sending.values()) {
            unanswered.addAll(batch);
        }
        pending.addAll(0, unanswered);
        sending.clear();
    }
}
