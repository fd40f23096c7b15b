// Stand-in for the Baidu OAuth SDK (outside code): holds the client settings and the token of the last grant.
package unnamed;

public class OAuthManager {
    private static final OAuthManager INSTANCE = new OAuthManager();

    OAuthConfig config;
    AccessToken token;

    public static void init(OAuthConfig config) {
        INSTANCE.config = config;
        INSTANCE.token = null;
    }

    public static OAuthManager getInstance() {
        return INSTANCE;
    }

    public AccessToken getToken() {
        return token;
    }

    public void logout() {
        token = null;
    }
}
