// Stand-in for the Baidu OAuth SDK (outside code): receives the outcome of OAuthClient.authorize.
package unnamed;

public abstract class AuthCallback {
    public abstract void onSuccess(AuthResult result);

    public abstract void onFailure(AuthResult result);
}
