package unnamed;

import android.app.Application;

import com.baidu.wallet.statistics.impl.StatConfig;
import com.sylara.dxmpay.statistics.StatApi;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.settings.AboutWalletActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StatsEndpoints;
import standin.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * An event reported through StatEventReporter is cached, sent by SyncHttpSender and kept by the server; once the
 * app is inited, its screens' events take that way.
 */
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

    @Test
    public void aboutTapReachesTheStatisticsServerOnceTheAppIsInited() throws Exception {
        WalletServer server = WalletServer.start(0);
        try {
            BaiduWalletApplication.getApplication().init();
            AboutWalletActivity about = Robolectric.buildActivity(AboutWalletActivity.class).setup().get();
            ServicesWait.allowTap();
            about.findViewById(R.id.settings_new_function_layout).performClick();
            // sent now rather than at the sender's next 30 s round
            StatEventReporter.getInstance().sendLogs();
            JSONArray events = server.state(StatsEndpoints.EVENTS, new JSONArray());
            ServicesWait.until("me_set_welcome at the statistics server", () -> events.toString().contains("\"en\":\"me_set_welcome\""));
        } finally {
            server.stop();
        }
    }
}
