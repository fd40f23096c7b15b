// Stand-in for the wallet SDK statistics entry (outside code, a server link): hands events to the Apollon statistics.
package com.baidu.wallet.statistics.api;

import com.baidu.apollon.statistics.PayStatisticsUtil;

public final class StatisticManager {
    private StatisticManager() {
    }

    public static void onEventStart(String id) {
        PayStatisticsUtil.onEventStart(id);
    }

    public static void onEventEnd(String id, int result) {
        PayStatisticsUtil.onEventEnd(id, result);
    }

    public static void onEventEndWithValue(String id, int result, String value) {
        PayStatisticsUtil.onEventEndWithValue(id, result, value);
    }

    public static void onEventWithValue(String id, String value) {
        PayStatisticsUtil.onEventWithValue(id, value);
    }
}
