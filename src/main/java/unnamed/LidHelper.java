package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device id (lid) of soter: made once and kept in the app's preferences.
 */
public class LidHelper {
    private static final String PREFS = "soter_lid";

    public static synchronized String getLid(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String lid = sp.getString("lid", "");
        if (lid.isEmpty()) {
            lid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("lid", lid).apply();
        }
        return lid;
    }
}
