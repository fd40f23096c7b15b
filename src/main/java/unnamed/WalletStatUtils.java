package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The app's event statistics (also called StatTracker, StatisticsHelper, ClickStats, LifeStatLogger), handed to the
 * StatisticsLogger the app registers. A server "stat" block (Discover, Life, Mine or splash LifeStat) names its show,
 * click and close event ids, its values and its abtype.
 */
public final class WalletStatUtils {
    /** Until the app's init registers its reporter, events go to the wallet SDK's statistics. */
    private static StatisticsLogger logger = new StatisticsLoggerImpl();

    public static void setLogger(StatisticsLogger statisticsLogger) {
        logger = statisticsLogger;
    }

    public static void onEvent(Context context, String eventId, String label) {
        logger.onEventWithLabel(eventId, label);
    }

    public static void onEventWithValues(Context context, String eventId, Collection<String> values) {
        logger.onEventWithValues(eventId, values);
    }

    public static void onEventWithList(Context context, String eventId, Collection<String> values) {
        logger.onEventWithValues(eventId, values);
    }

    public static void onEventWithCollection(Context context, String eventId, Collection<String> values, String label) {
        logger.onEventWithValuesAndLabel(eventId, values, label);
    }

    public static void onEventWithArray(Context context, String eventId, String[] values, String abType) {
        logger.onEventWithValuesAndLabel(eventId, values == null ? null : Arrays.asList(values), abType);
    }

    public static void onEventWithArrayNoAbType(Context context, String eventId, String[] values) {
        onEventWithArray(context, eventId, values, null);
    }

    public static void onEventWithAbType(Context context, String eventId, String value, String abType) {
        onEventWithArray(context, eventId, new String[]{value}, abType);
    }

    public static void onPageResume(Context context, String page) {
        logger.onEventStart(page);
    }

    public static void onPagePause(Context context, String page) {
        logger.onEventEnd(page, 0);
    }

    public static void onDiscoverShow(Object stat) {
        onStat(stat, "show", null);
    }

    public static void onDiscoverClick(Object stat) {
        onStat(stat, "click", null);
    }

    public static void onDiscoverClose(Object stat) {
        onStat(stat, "close", null);
    }

    public static void onLifeClickWithExtra(Object stat, String extra) {
        onStat(stat, "click", extra);
    }

    public static void onMineShow(Object stat, String redDot) {
        onStat(stat, "show", redDot);
    }

    public static void onMineClick(Object stat, String redDot) {
        onStat(stat, "click", redDot);
    }

    private static void onStat(Object stat, String kind, String extra) {
        String eventId = (String) field(stat, kind);
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        String[] values = (String[]) field(stat, "values");
        List<String> list = new ArrayList<>();
        if (values != null) {
            list.addAll(Arrays.asList(values));
        }
        if (extra != null) {
            list.add(extra);
        }
        logger.onEventWithValuesAndLabel(eventId, list, (String) field(stat, "abtype"));
    }

    /** Reads a public field of a server stat block (the four LifeStat/MineStat classes share their field names). */
    static Object field(Object stat, String name) {
        try {
            return stat == null ? null : stat.getClass().getField(name).get(stat);
        } catch (Exception e) {
            return null;
        }
    }
}
