package exceptions;

/**
 * Soter HTTP pipeline failure; ErrorHandleTask maps it to a response error code.
 */
public class ContentLengthException extends Exception {
    public ContentLengthException(String message) {
        super(message);
    }
}
