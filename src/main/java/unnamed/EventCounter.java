package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the sequence number of the last statistics event, so the numbers go on after a restart.
 */
public final class EventCounter {
    private static final EventCounter INSTANCE = new EventCounter();

    public static EventCounter getInstance() {
        return INSTANCE;
    }

    public void saveCount(Context context, long count) {
        if (context != null) {
            prefs(context).edit().putLong("count", count).apply();
        }
    }

    public void loadCount(Context context) {
        SequenceCounter.setCounter(prefs(context).getLong("count", 0));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
    }
}
