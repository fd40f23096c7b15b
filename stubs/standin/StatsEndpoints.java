// Stand-in for the statistics server (outside code): takes the app's event batches, keeps the events, answers {"ret":1}.
package standin;

import org.json.JSONArray;

/** Statistics endpoint. The events received so far are the state {@link #EVENTS} (a JSONArray of event objects). */
public final class StatsEndpoints {
    public static final String EVENTS = "stats.events";

    public static void register(final WalletServer s) {
        s.on("/dxmpay/statistics/log", req -> {
            JSONArray got = new JSONArray(req.param("events"));
            JSONArray events = s.state(EVENTS, new JSONArray());
            synchronized (events) {
                for (int i = 0; i < got.length(); i++) {
                    events.put(got.getJSONObject(i));
                }
            }
            return new WalletServer.Raw(200, "application/json", "{\"ret\":1}".getBytes("UTF-8"));
        });
    }
}
