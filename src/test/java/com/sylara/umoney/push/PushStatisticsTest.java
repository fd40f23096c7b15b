package com.sylara.umoney.push;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/** S13: what the app records (here a push arriving) reaches the statistics SDK with its values in order. */
@RunWith(RobolectricTestRunner.class)
public class PushStatisticsTest {

    @Test
    public void arrivalIsRecorded() {
        new WalletPushMessageReceiver().onNotificationArrived(RuntimeEnvironment.getApplication(), "借款提醒", "您有一笔待还",
                "{\"group_id\":\"g7\",\"push_id\":\"p42\",\"sendtime\":\"1700000000\"}");
        boolean recorded = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PayStatistics")) {
            recorded |= item.msg.equals("event push_arrived [g7, p42, 1700000000]");
        }
        assertTrue(recorded);
    }
}
