package com.sylara.umoney.lifeservice;

import android.view.View;
import android.widget.TextView;

import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WalletServer;

import static org.junit.Assert.assertEquals;

/** The top bar shows the first card's intro and its coupon badge (newer than the one last seen). */
@RunWith(RobolectricTestRunner.class)
public class LifeTopBarTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsIntroAndCouponBadge() throws Exception {
        server = WalletServer.start(0);
        MainActivity main = LifeTests.openTab("LifeServiceFragment");
        final TextView intro = (TextView) main.findViewById(R.id.introduce);
        final TextView badge = (TextView) main.findViewById(R.id.topbar_coupon_red_text);
        ServicesWait.until("top bar", () -> intro.getText().toString().contains("付款更方便")
                && badge.getVisibility() == View.VISIBLE);
        assertEquals("3张", badge.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.topbar_coupon_red).getVisibility());
    }
}
