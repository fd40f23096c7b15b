// Stand-in for the Baidu OAuth SDK (outside code): the token of a grant.
package unnamed;

public class AccessToken {
    private final String accessToken;
    private final long expiresIn;
    private final String refreshToken;
    private final String scope;

    public AccessToken(String accessToken, long expiresIn, String refreshToken, String scope) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
        this.scope = scope;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }
}
