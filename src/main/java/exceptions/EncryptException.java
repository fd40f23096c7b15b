package exceptions;

/**
 * Soter HTTP pipeline failure; ErrorHandleTask maps it to a response error code.
 */
public class EncryptException extends Exception {
    public EncryptException() {
    }

    public EncryptException(String message) {
        super(message);
    }
}
