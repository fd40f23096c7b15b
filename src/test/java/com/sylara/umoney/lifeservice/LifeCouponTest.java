package com.sylara.umoney.lifeservice;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.LifeEndpoints;
import standin.WalletServer;
import unnamed.AccountManager2;

import static org.junit.Assert.assertEquals;

/** The Life feed's benefit card receives its coupon once; asking again for the same coupon is refused. */
@RunWith(RobolectricTestRunner.class)
public class LifeCouponTest {
    private WalletServer server;

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout2();
        server.stop();
    }

    @Test
    public void benefitCardReceivesCouponOnce() throws Exception {
        server = WalletServer.start(0);
        AccountManager2.getInstance().startLogin(RuntimeEnvironment.getApplication(), null);
        ServicesWait.until("login", () -> AccountManager2.getInstance().isLoggedIn());
        // the benefit card takes the notice card's place near the top of the feed
        LifeEndpoints.content(server, null, "life_app_config.json").getJSONArray("front_page").put(1, new JSONObject(
                "{\"group_layout\":\"3\",\"group_key\":\"benefit\",\"group_md5\":\"benefit-1\","
                        + "\"group_name\":\"福利\",\"list\":[{\"name\":\"满减券\",\"detail\":\"领取\","
                        + "\"coupon_type\":\"1\",\"coupon_id\":\"c-100\",\"business\":\"benefit\","
                        + "\"begin_timestamp\":\"1\",\"end_timestamp\":\"4102444800\"}]}"));
        final View list = LifeTests.openTab("LifeServiceFragment").findViewById(R.id.refresh_recycler_view);
        ServicesWait.until("benefit card", () -> LifeTests.findText(list, "满减券") != null);

        for (String reply : new String[]{"领取成功", "优惠券已领取"}) {
            ServicesWait.allowTap();
            LifeTests.findText(list, "领取").performClick();
            ServicesWait.until(reply, () -> {
                Toast toast = ShadowToast.getLatestToast();
                return toast != null && reply.equals(((TextView) toast.getView()
                        .findViewById(R.id.wallet_base_toast_message)).getText().toString());
            });
        }
        assertEquals("benefit", server.calls("/walletappapi/app/receivecoupon").get(0).param("business"));
    }
}
