package exceptions;

/**
 * Soter HTTP pipeline failure; ErrorHandleTask maps it to a response error code.
 */
public class CertVerifyException extends Exception {
    public CertVerifyException(String message) {
        super(message);
    }
}
