// Stand-in for the Baidu OAuth SDK (outside code): grants a token for the app's signed-in passport session.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.UUID;

public class OAuthClient {
    private static final long EXPIRES_IN = 30L * 24 * 3600;

    public OAuthClient(Activity activity) {
    }

    public void authorize(AuthRequest request, AuthCallback callback) {
        OAuthManager manager = OAuthManager.getInstance();
        String bduss = AccountManager2.getInstance().getBduss();
        if (manager.config == null || TextUtils.isEmpty(manager.config.appKey)) {
            callback.onFailure(new AuthResult(-201, "oauth client is not initialized"));
        } else if (request.mode != 2 || TextUtils.isEmpty(bduss)) {
            callback.onFailure(new AuthResult(-202, "no signed-in session"));
        } else {
            manager.token = new AccessToken(UUID.nameUUIDFromBytes((manager.config.appKey + bduss).getBytes()).toString(),
                    EXPIRES_IN, UUID.randomUUID().toString(), manager.config.scope);
            callback.onSuccess(new AuthResult(0, ""));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
