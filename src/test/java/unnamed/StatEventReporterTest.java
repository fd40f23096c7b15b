package unnamed;

import android.app.Application;

import com.baidu.wallet.statistics.impl.StatConfig;
import com.sylara.dxmpay.statistics.StatApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StatsEndpoints;
import standin.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** S13: an event reported through StatEventReporter is cached, sent by SyncHttpSender and kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class StatEventReporterTest {

    @Test
    public void reportedEventReachesTheStatisticsServer() throws Exception {
        WalletServer server = WalletServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // set up as DXMLivenessBaseActivity does
            StatApi.init(app, StatConfig.getInstance(app));
            StatApi.setSyncHttpImpl(new SyncHttpSender());
            StatEventReporter.getInstance().onEventWithValueAndLabel(StatEventKeys.L_ABOUT_UPDATE, "5.2.0", "about");
            StatEventReporter.getInstance().sendLogs();

            JSONArray events = server.state(StatsEndpoints.EVENTS, new JSONArray());
            JSONObject event = null;
            for (int i = 0; i < 500 && event == null; i++) {
                Thread.sleep(10);
                for (int j = 0; j < events.length(); j++) {
                    if ("l_about_update".equals(events.getJSONObject(j).getString("en"))) {
                        event = events.getJSONObject(j);
                    }
                }
            }
            assertNotNull(event);
            assertEquals("[\"5.2.0\"]", event.getString("ev"));
            assertEquals("about", event.getString("eg"));
        } finally {
            server.stop();
        }
    }
}
