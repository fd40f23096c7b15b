// Stand-in for the Baidu OAuth SDK (outside code): an authorization request; mode 2 grants from the signed-in session.
package unnamed;

public class AuthRequest {
    public int mode;
}
