// Stand-in for the Baidu OAuth SDK (outside code): the client settings the app hands to OAuthManager.init.
package unnamed;

import android.content.Context;

public class OAuthConfig {
    public final Context context;
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public OAuthConfig(Context context, String appKey, String redirectUrl, String scope) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
