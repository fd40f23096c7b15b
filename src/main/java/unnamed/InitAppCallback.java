/*
 * Records that app_init succeeded for whoever is logged in when the response arrives, by setting
 * the per-uid flag that AppInitializer checks. A failure writes nothing, so the request is sent
 * again on the next check.
 */
package unnamed;

import com.baidu.apollon.beans.IBeanResponseCallback;

public class InitAppCallback implements IBeanResponseCallback {

    @Override
    public void onBeanExecSuccess(int requestType, Object responseObject, String threadName) {
        AccountManager2 loginManager = AccountManager2.getInstance();
        if (loginManager != null && loginManager.isLoggedIn()) {
            AppPreferences.putBooleanPref("request_inited_app" + loginManager.getUid(), true);
        }
    }

    @Override
    public void onBeanExecFailure(int requestType, int errorCode, String errorInfo) {
    }
}
