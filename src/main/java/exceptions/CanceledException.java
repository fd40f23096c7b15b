package exceptions;

/**
 * Soter HTTP pipeline failure; ErrorHandleTask maps it to a response error code.
 */
public class CanceledException extends Exception {
    public CanceledException() {
    }

    public CanceledException(String message) {
        super(message);
    }
}
