/*
 * Sends the app_init request at most once per successful run for each logged-in user id: the
 * preference "request_inited_app" plus the uid stays false until InitAppCallback sets it after a
 * success, so a failed request is sent again on the next call.
 */
package unnamed;

import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.push.beans.InitAppBean;

/**
 * 调用接口初始化app 数据
 */
public class AppInitializer {

    public void initAppIfLoggedIn() {
        AccountManager2 loginManager = AccountManager2.getInstance();
        if (loginManager.isLoggedIn() &&
                !AppPreferences.getBooleanPref("request_inited_app" + loginManager.getUid(),
                        false)) {

            // 发起app_init的请求
            InitAppBean initBean = new InitAppBean(BaiduWalletApplication.getApplication());
            initBean.isLogin = loginManager.isLoggedIn();
            initBean.setResponseCallback(new InitAppCallback());
            initBean.execBean();
        }
    }
}
