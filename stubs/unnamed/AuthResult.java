// Stand-in for the Baidu OAuth SDK (outside code): the outcome of an authorization.
package unnamed;

public class AuthResult {
    private final int errorCode;
    private final String errorMessage;

    public AuthResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
