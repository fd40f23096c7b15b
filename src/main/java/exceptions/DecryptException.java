package exceptions;

/**
 * Soter HTTP pipeline failure; ErrorHandleTask maps it to a response error code.
 */
public class DecryptException extends Exception {
    public DecryptException() {
    }

    public DecryptException(String message) {
        super(message);
    }
}
