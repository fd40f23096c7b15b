package com.sylara.umoney.beans;

import android.content.Context;
import android.os.Looper;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.wallet.core.beans.BeanManager;
import com.sylara.umoney.home.beans.SplashConfigBean;
import com.sylara.umoney.home.datamodel.SplashConfigResponse;
import com.sylara.umoney.profile.beans.UserInfoBean;
import com.sylara.umoney.profile.beans.WalletProfileBeanFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.WalletServer;
import unnamed.AccountManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Request beans go to the stand-in server and their replies come back into the callback on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class WalletBaseBeanTest {
    private WalletServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    static class Reply implements IBeanResponseCallback {
        int beanId;
        int ret = Integer.MIN_VALUE;
        Object response;
        String content;
        boolean done;

        @Override
        public void onBeanExecSuccess(int beanId, Object response, String content) {
            this.beanId = beanId;
            this.ret = 0;
            this.response = response;
            this.content = content;
            done = true;
        }

        @Override
        public void onBeanExecFailure(int beanId, int ret, String msg) {
            this.beanId = beanId;
            this.ret = ret;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = WalletServer.start(0);
        AccountManager2.getInstance().logout2();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(Reply reply, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !reply.done && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startupConfigComesBackIntoTheCallback() throws Exception {
        SplashConfigBean bean = new SplashConfigBean(context);
        Reply reply = new Reply();
        bean.setResponseCallback(reply);
        bean.execBean();
        await(reply, 5000);

        assertEquals(0, reply.ret);
        SplashConfigResponse response = (SplashConfigResponse) reply.response;
        assertEquals(2, response.splash.length);
        assertEquals(new JSONObject(reply.content).getString("splash_md5"), response.splash_md5);
        WalletServer.Request sent = server.calls("/walletloan/misc/app_startup").get(0);
        assertEquals("JT", sent.param("from"));
        assertEquals("gbk", sent.param("_ie"));
    }

    @Test
    public void userInfoWithoutSessionFailsWith5003() throws Exception {
        UserInfoBean bean = (UserInfoBean) WalletProfileBeanFactory.getInstance()
                .getBean(context, WalletProfileBeanFactory.BEAN_ID_USER_INFO, "test");
        Reply reply = new Reply();
        bean.setResponseCallback(reply);
        bean.execBean();
        await(reply, 5000);

        assertEquals(WalletProfileBeanFactory.BEAN_ID_USER_INFO, reply.beanId);
        assertEquals(5003, reply.ret);
    }

    @Test
    public void removedBeanDropsItsLateReply() throws Exception {
        UserInfoBean bean = (UserInfoBean) WalletProfileBeanFactory.getInstance()
                .getBean(context, WalletProfileBeanFactory.BEAN_ID_USER_INFO, "screen");
        Reply reply = new Reply();
        bean.setResponseCallback(reply);
        bean.execBean();
        BeanManager.getInstance().removeAllBeans("screen");
        await(reply, 1000);

        assertFalse(reply.done);
    }
}
