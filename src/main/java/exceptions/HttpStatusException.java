package exceptions;

/**
 * Soter HTTP pipeline failure; ErrorHandleTask maps it to a response error code.
 */
public class HttpStatusException extends Exception {
    public HttpStatusException() {
    }

    public HttpStatusException(String message) {
        super(message);
    }
}
