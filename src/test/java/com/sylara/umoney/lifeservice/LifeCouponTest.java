package com.sylara.umoney.lifeservice;

import android.app.Activity;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.lifeservice.beans.LifeBenfitBean;
import com.sylara.umoney.lifeservice.beans.WalletHomeBeanFactory;
import com.sylara.umoney.market.MarketGetCouponResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.WalletServer;

import static org.junit.Assert.assertEquals;

/** L5: a coupon is received once; asking again for the same coupon is refused. */
@RunWith(RobolectricTestRunner.class)
public class LifeCouponTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void receivesCouponOnce() throws Exception {
        server = WalletServer.start(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] replies = new Object[2];
        for (int i = 0; i < 2; i++) {
            final int slot = i;
            LifeBenfitBean bean = (LifeBenfitBean) WalletHomeBeanFactory.getInstance()
                    .getBean(activity, WalletHomeBeanFactory.BEAN_ID_QUERY_COUPON, "coupon");
            bean.setCouponId("c-100");
            bean.setSource("life");
            bean.setBusiness("benefit");
            bean.setResponseCallback(new IBeanResponseCallback() {
                @Override
                public void onBeanExecSuccess(int id, Object response, String content) {
                    replies[slot] = ((MarketGetCouponResponse) response).receive_msg;
                }

                @Override
                public void onBeanExecFailure(int id, int ret, String msg) {
                    replies[slot] = ret;
                }
            });
            bean.execBean();
            ServicesWait.until("reply " + i, () -> replies[slot] != null);
        }
        assertEquals("领取成功", replies[0]);
        assertEquals(1002, replies[1]);
        assertEquals("benefit", server.calls("/walletappapi/app/receivecoupon").get(0).param("business"));
    }
}
