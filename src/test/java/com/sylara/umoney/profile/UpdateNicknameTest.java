package com.sylara.umoney.profile;

import android.app.Activity;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.profile.beans.UpdateUserInfoBean;
import com.sylara.umoney.profile.beans.WalletProfileBeanFactory;
import com.sylara.umoney.profile.datamodel.UserInfoResponse;
import com.sylara.umoney.profile.beans.UserInfoBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.WalletServer;
import unnamed.AccountManager2;

import static org.junit.Assert.assertEquals;

/** A logged-in user's new nickname is stored by the server and comes back with the user info. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNicknameTest {
    private WalletServer server;

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout2();
        server.stop();
    }

    @Test
    public void updatesNickname() throws Exception {
        server = WalletServer.start(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager2.getInstance().startLogin(activity, null);
        ServicesWait.until("login", () -> AccountManager2.getInstance().isLoggedIn());
        final Object[] reply = new Object[2];
        UpdateUserInfoBean update = (UpdateUserInfoBean) WalletProfileBeanFactory.getInstance()
                .getBean(activity, WalletProfileBeanFactory.BEAN_ID_UPDATE_USER_INFO, "nick");
        update.setNickName("小钱");
        update.setResponseCallback(callback(reply, 0));
        update.execBean();
        ServicesWait.until("update reply", () -> reply[0] != null);
        assertEquals("ok", reply[0]);

        UserInfoBean info = (UserInfoBean) WalletProfileBeanFactory.getInstance()
                .getBean(activity, WalletProfileBeanFactory.BEAN_ID_USER_INFO, "nick");
        info.setResponseCallback(callback(reply, 1));
        info.execBean();
        ServicesWait.until("user info", () -> reply[1] != null);
        assertEquals("小钱", ((UserInfoResponse) reply[1]).user.user_nickname);
    }

    private static IBeanResponseCallback callback(final Object[] reply, final int slot) {
        return new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int id, Object response, String content) {
                reply[slot] = slot == 0 ? "ok" : response;
            }

            @Override
            public void onBeanExecFailure(int id, int ret, String msg) {
                reply[slot] = "failed " + ret;
            }
        };
    }
}
