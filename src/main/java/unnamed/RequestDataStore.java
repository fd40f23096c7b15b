package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide store of the liveness request data ("request_data": the DXMLivenessRecogEntity).
 */
public class RequestDataStore {
    private static final RequestDataStore INSTANCE = new RequestDataStore();
    private final ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<String, Object>();

    public static RequestDataStore getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }

    public Object get(String key) {
        return data.get(key);
    }
}
