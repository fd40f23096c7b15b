package exceptions;

/**
 * Soter HTTP pipeline failure; ErrorHandleTask maps it to a response error code.
 */
public class InternalException extends Exception {
    public InternalException() {
    }

    public InternalException(String message) {
        super(message);
    }
}
